/*
 * Stand-in for the account SDK's sign-in result (not available here): the signed-in account, or
 * the error code of a failed sign-in; parcelable; only the members this app uses.
 */
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MiLoginResult implements Parcelable {

    /** The signed-in account, or null when the sign-in failed. */
    public final AccountInfo accountInfo;
    /** 0 on success. */
    public final int resultCode;

    public MiLoginResult(AccountInfo accountInfo, int resultCode) {
        this.accountInfo = accountInfo;
        this.resultCode = resultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeInt(accountInfo == null ? 0 : 1);
        if (accountInfo != null) {
            accountInfo.writeToParcel(dest, flags);
        }
    }

    public static final Creator<MiLoginResult> CREATOR = new Creator<MiLoginResult>() {
        @Override
        public MiLoginResult createFromParcel(Parcel source) {
            int code = source.readInt();
            AccountInfo info = source.readInt() != 0 ? AccountInfo.CREATOR.createFromParcel(source) : null;
            return new MiLoginResult(info, code);
        }

        @Override
        public MiLoginResult[] newArray(int size) {
            return new MiLoginResult[size];
        }
    };
}
