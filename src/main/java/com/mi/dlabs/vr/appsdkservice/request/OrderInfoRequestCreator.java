/*
 * Parcelable creator for OrderInfoRequest: it builds each instance through the Parcel constructor
 * and creates typed arrays.
 */
package com.mi.dlabs.vr.appsdkservice.request;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderInfoRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new OrderInfoRequest(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new OrderInfoRequest[size];
    }
}
