/*
 * An immutable holder: all three fields are final and set once in the constructor. The constructor
 * does not check them for null, so the getters return exactly what was passed in.
 */
package com.mi.dlabs.vr.commonbiz.account;

/**
 * The signed-in user's id, nickname and avatar address.
 */
public class AccountProfile {

    private final String accountId;
    private final String nickName;
    private final String thumbUrl;

    public AccountProfile(String accountId, String nickName, String thumbUrl) {
        this.accountId = accountId;
        this.nickName = nickName;
        this.thumbUrl = thumbUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
