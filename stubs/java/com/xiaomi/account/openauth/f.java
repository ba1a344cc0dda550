/*
 * Stand-in for the OAuth SDK's authorization result (not available here): holds the issued code;
 * only the members this app calls.
 */
package com.xiaomi.account.openauth;

public class f {

    private final String code;

    f(String code) {
        this.code = code;
    }

    /** The authorization code. */
    public String a() {
        return code;
    }
}
