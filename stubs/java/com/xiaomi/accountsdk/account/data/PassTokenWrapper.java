/*
 * Stand-in for the account SDK's pass-token wrapper (not available here): the token a login screen
 * hands to its caller, made of the account's service token and its security value; only the
 * members this app calls.
 */
package com.xiaomi.accountsdk.account.data;

public final class PassTokenWrapper {

    private final String serviceToken;
    private final String security;

    private PassTokenWrapper(String serviceToken, String security) {
        this.serviceToken = serviceToken;
        this.security = security;
    }

    public static PassTokenWrapper create(String serviceToken, String security) {
        return new PassTokenWrapper(serviceToken, security);
    }

    /** "serviceToken,security". */
    public String toPlain() {
        return serviceToken + "," + security;
    }
}
