/*
 * Stand-in for the account SDK's account profile (not available here): the user id, nickname and
 * avatar address of an account, parcelable so it can cross processes; only the members this app
 * uses.
 */
package com.xiaomi.accountsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

public class XiaomiAccount implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Creator<XiaomiAccount> CREATOR = (Creator<XiaomiAccount>) (Creator<?>) new XiaomiAccountCreator();

    public final String userId;
    public final String nickName;
    public final String avatarAddress;

    public XiaomiAccount(String userId, String nickName, String avatarAddress) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatarAddress = avatarAddress;
    }

    public XiaomiAccount(Parcel parcel) {
        this(parcel.readString(), parcel.readString(), parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(avatarAddress);
    }
}
