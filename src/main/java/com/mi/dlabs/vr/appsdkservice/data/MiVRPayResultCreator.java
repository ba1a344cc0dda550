/*
 * Creator for MiVRPayResult: it builds one from a parcel with its Parcel constructor and returns
 * MiVRPayResult arrays of the requested size.
 */
package com.mi.dlabs.vr.appsdkservice.data;

import android.os.Parcel;
import android.os.Parcelable;

final class MiVRPayResultCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new MiVRPayResult(source);
    }

    public final Object[] newArray(int size) {
        return new MiVRPayResult[size];
    }
}
