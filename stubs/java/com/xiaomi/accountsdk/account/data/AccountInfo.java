/*
 * Stand-in for the account SDK's signed-in account data (not available here): a plain holder;
 * only the members the common layer (CommonUtils) calls.
 */
package com.xiaomi.accountsdk.account.data;

/**
 * What a sign-in hands back about the account.
 */
public class AccountInfo {

    private final String userId;
    private final String serviceToken;
    private final String phone;
    private final String phoneToVerify;

    public AccountInfo(String userId, String serviceToken, String phone, String phoneToVerify) {
        this.userId = userId;
        this.serviceToken = serviceToken;
        this.phone = phone;
        this.phoneToVerify = phoneToVerify;
    }

    /** The user id. */
    public String b() {
        return userId;
    }

    /** The service token of the sign-in. */
    public String d() {
        return serviceToken;
    }

    /** The account's phone number, or null. */
    public String i() {
        return phone;
    }

    /** The phone number the account should verify, or null. */
    public String j() {
        return phoneToVerify;
    }
}
