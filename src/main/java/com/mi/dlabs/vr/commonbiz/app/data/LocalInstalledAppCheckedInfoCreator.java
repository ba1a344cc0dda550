/*
 * Lets Parcel rebuild LocalInstalledAppCheckedInfo objects by delegating to their Parcel
 * constructor, and allocates arrays of the requested size whose slots start null.
 */
package com.mi.dlabs.vr.commonbiz.app.data;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalInstalledAppCheckedInfoCreator implements Parcelable.Creator<LocalInstalledAppCheckedInfo> {
    @Override
    public final LocalInstalledAppCheckedInfo createFromParcel(Parcel in) {
        return new LocalInstalledAppCheckedInfo(in);
    }

    @Override
    public final LocalInstalledAppCheckedInfo[] newArray(int size) {
        return new LocalInstalledAppCheckedInfo[size];
    }
}
