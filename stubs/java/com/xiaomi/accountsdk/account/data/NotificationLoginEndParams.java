/*
 * Stand-in for the account SDK's notification sign-in request (not available here): the user id,
 * pass token and service id a finished notification page signs in with; parcelable; only the
 * members this app uses.
 */
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationLoginEndParams implements Parcelable {

    public final String userId;
    public final String passToken;
    public final String serviceId;

    NotificationLoginEndParams(String userId, String passToken, String serviceId) {
        this.userId = userId;
        this.passToken = passToken;
        this.serviceId = serviceId;
    }

    public static class Builder {
        private String userId;
        private String passToken;
        private String serviceId;

        /** The user id. */
        public Builder a(String userId) {
            this.userId = userId;
            return this;
        }

        /** The pass token. */
        public Builder b(String passToken) {
            this.passToken = passToken;
            return this;
        }

        /** The service id. */
        public Builder c(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public NotificationLoginEndParams a() {
            return new NotificationLoginEndParams(userId, passToken, serviceId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(passToken);
        dest.writeString(serviceId);
    }

    public static final Creator<NotificationLoginEndParams> CREATOR = new Creator<NotificationLoginEndParams>() {
        @Override
        public NotificationLoginEndParams createFromParcel(Parcel source) {
            return new NotificationLoginEndParams(source.readString(), source.readString(), source.readString());
        }

        @Override
        public NotificationLoginEndParams[] newArray(int size) {
            return new NotificationLoginEndParams[size];
        }
    };
}
