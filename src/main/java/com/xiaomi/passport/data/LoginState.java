/*
 * Holds the outcome of a login attempt: the account, a result code, and optionally a service id,
 * meta-login data, a token and error text. Every shorter constructor chains down to the
 * nine-argument one, which is the only one that assigns fields. There are no setters, so values
 * are fixed after construction.
 */
package com.xiaomi.passport.data;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;

public final class LoginState {
    private AccountInfo accountInfo;
    private int code;
    private MetaLoginData metaLoginData;
    private String serviceId;
    private String errorDescription;
    private String token;

    public LoginState(AccountInfo accountInfo, int i) {
        this(accountInfo, i, null, null, null, null);
    }

    private LoginState(AccountInfo accountInfo, int i, String str2, MetaLoginData metaLoginData2, String str3, String str4) {
        this(accountInfo, i, null, null, null, null, null, null, null);
    }

    /**
     * Chains down with the service id, meta-login data, token and error description all null, so
     * their getters return null for a state built this way.
     */
    public LoginState(AccountInfo accountInfo, int i, String str, String str2, String str3) {
        this(accountInfo, i, str, str2, null, null, null, null);
    }

    public LoginState(AccountInfo accountInfo, int i, String str, String str2, String str3, String str4, MetaLoginData metaLoginData2, String str5) {
        this(accountInfo, i, str, str2, str3, str4, metaLoginData2, str5, null);
    }

    /**
     * The fourth string argument becomes the service id, the fifth the token and the sixth the
     * error description.
     */
    public LoginState(AccountInfo accountInfo, int i, String str, String str2, String str3, String str4, MetaLoginData metaLoginData2, String str5, String str6) {
        this.accountInfo = accountInfo;
        this.code = i;
        this.serviceId = str4;
        this.metaLoginData = metaLoginData2;
        this.token = str5;
        this.errorDescription = str6;
    }

    public final AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getServiceId() {
        return this.serviceId;
    }

    public final MetaLoginData getMetaLoginData() {
        return this.metaLoginData;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getErrorDescription() {
        return this.errorDescription;
    }
}
