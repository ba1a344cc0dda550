/*
 * Stand-in for the account SDK's notification-auth result (not available here): what a finished
 * notification page vouches for; parcelable; only the members this app uses.
 */
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationAuthResult implements Parcelable {

    public final String userId;
    public final String extHashMac;
    public final String userIdMac;
    public final String userDataHint;

    public NotificationAuthResult(String userId, String extHashMac, String userIdMac, String userDataHint) {
        this.userId = userId;
        this.extHashMac = extHashMac;
        this.userIdMac = userIdMac;
        this.userDataHint = userDataHint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(extHashMac);
        dest.writeString(userIdMac);
        dest.writeString(userDataHint);
    }

    public static final Creator<NotificationAuthResult> CREATOR = new Creator<NotificationAuthResult>() {
        @Override
        public NotificationAuthResult createFromParcel(Parcel source) {
            return new NotificationAuthResult(source.readString(), source.readString(), source.readString(),
                    source.readString());
        }

        @Override
        public NotificationAuthResult[] newArray(int size) {
            return new NotificationAuthResult[size];
        }
    };
}
