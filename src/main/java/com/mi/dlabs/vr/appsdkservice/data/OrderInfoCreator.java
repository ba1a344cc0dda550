/*
 * Rebuilds an OrderInfo from a parcel through its Parcel constructor and makes OrderInfo arrays of
 * the asked size.
 */
package com.mi.dlabs.vr.appsdkservice.data;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderInfoCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new OrderInfo(source);
	}

	public final Object[] newArray(int size) {
		return new OrderInfo[size];
	}
}
