/*
 * Creator for IPCOrderInfo: it rebuilds one order from a parcel via its Parcel constructor and
 * makes typed arrays of the asked size.
 */
package com.mi.dlabs.vr.appsdkservice.data;

import android.os.Parcel;
import android.os.Parcelable;

final class IPCOrderInfoCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel source) {
        return new IPCOrderInfo(source);
    }

    public final Object[] newArray(int size) {
        return new IPCOrderInfo[size];
    }
}
