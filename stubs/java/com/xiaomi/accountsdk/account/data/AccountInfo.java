/*
 * Stand-in for the account SDK's signed-in account data (not available here): a plain holder,
 * parcelable so it can cross processes; only the members this app calls.
 */
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a sign-in hands back about the account. The short getters and the get... ones give the
 * same values under the names different callers use.
 */
public class AccountInfo implements Parcelable {

    private final String userId;
    private final String serviceToken;
    private final String security;
    private final String phone;
    private final String phoneToVerify;

    public AccountInfo(String userId, String serviceToken, String security, String phone, String phoneToVerify) {
        this.userId = userId;
        this.serviceToken = serviceToken;
        this.security = security;
        this.phone = phone;
        this.phoneToVerify = phoneToVerify;
    }

    /** The account id the app keeps: the user id. */
    public String a() {
        return userId;
    }

    /** The user id. */
    public String b() {
        return userId;
    }

    /** The service token of the sign-in. */
    public String d() {
        return serviceToken;
    }

    /** The security that goes with the service token, or null. */
    public String f() {
        return security;
    }

    /** The account's phone number, or null. */
    public String i() {
        return phone;
    }

    /** The phone number the account should verify, or null. */
    public String j() {
        return phoneToVerify;
    }

    public String getUserId() {
        return userId;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getSecurity() {
        return security;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(serviceToken);
        dest.writeString(security);
        dest.writeString(phone);
        dest.writeString(phoneToVerify);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString());
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
