/*
 * Stand-in for the account SDK's service-token helper (not available here): joins an account's
 * service token and security value into the plain token a login screen hands back; only the
 * members this app calls.
 */
package com.xiaomi.accountsdk.account.data;

public final class ServiceTokenHelper {

    private final String serviceToken;
    private final String security;

    private ServiceTokenHelper(String serviceToken, String security) {
        this.serviceToken = serviceToken;
        this.security = security;
    }

    public static ServiceTokenHelper build(String serviceToken, String security) {
        return new ServiceTokenHelper(serviceToken, security);
    }

    /** "serviceToken,security", the same form as PassTokenWrapper.toPlain. */
    public String toPlainString() {
        return PassTokenWrapper.create(serviceToken, security).toPlain();
    }
}
