/*
 * Stand-in for the account SDK's second-step-needed error (not available here); only the members
 * this app calls.
 */
package com.xiaomi.accountsdk.account.exception;

import com.xiaomi.accountsdk.account.data.MetaLoginData;

/**
 * The sign-in needs a second step: the data, the first step's token and the user id it goes on
 * with.
 */
public class NeedVerificationException extends Exception {

    private final MetaLoginData metaLoginData;
    private final String step1Token;
    private final String userId;

    public NeedVerificationException(MetaLoginData metaLoginData, String step1Token, String userId) {
        super("second step needed");
        this.metaLoginData = metaLoginData;
        this.step1Token = step1Token;
        this.userId = userId;
    }

    public MetaLoginData getMetaLoginData() {
        return metaLoginData;
    }

    public String getStep1Token() {
        return step1Token;
    }

    public String getUserId() {
        return userId;
    }
}
