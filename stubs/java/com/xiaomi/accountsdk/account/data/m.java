/*
 * Stand-in for the account SDK's user profile (not available here): a plain holder of the
 * nickname and avatar address; only the members this app uses.
 */
package com.xiaomi.accountsdk.account.data;

/**
 * a is the nickname and b the avatar address; either may be null.
 */
public class m {

    /** Which parts of the profile a request asks for. */
    public enum c {
        BASE_INFO
    }

    public final String a;
    public final String b;

    public m(String nickName, String avatarAddress) {
        this.a = nickName;
        this.b = avatarAddress;
    }
}
