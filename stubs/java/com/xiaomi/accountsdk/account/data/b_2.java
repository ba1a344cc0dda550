/*
 * Stand-in for the account SDK's service token pair (not available here): parses the
 * "serviceToken,security" text an auth result carries; only the members this app uses.
 */
package com.xiaomi.accountsdk.account.data;

/**
 * a is the service token and b its security.
 */
public class b_2 {

    public final String a;
    public final String b;

    public b_2(String serviceToken, String security) {
        this.a = serviceToken;
        this.b = security;
    }

    /** Parses "serviceToken,security"; null unless both parts are non-empty. */
    public static b_2 a(String text) {
        if (text == null) {
            return null;
        }
        int comma = text.indexOf(',');
        if (comma <= 0 || comma == text.length() - 1) {
            return null;
        }
        return new b_2(text.substring(0, comma), text.substring(comma + 1));
    }
}
