/*
 * Lets Parcel rebuild UserRelatedAppInfo objects through their Parcel constructor, and makes
 * arrays of the requested size whose slots start null.
 */
package com.mi.dlabs.vr.commonbiz.app.data;

import android.os.Parcel;
import android.os.Parcelable;

final class UserRelatedAppInfoCreator implements Parcelable.Creator<UserRelatedAppInfo> {
    @Override
    public final UserRelatedAppInfo createFromParcel(Parcel in) {
        return new UserRelatedAppInfo(in);
    }

    @Override
    public final UserRelatedAppInfo[] newArray(int size) {
        return new UserRelatedAppInfo[size];
    }
}
