/*
 * Rebuilds a MiVRAccountInfo from a parcel through its package-private constructor and makes
 * arrays of the given size.
 */
package com.mi.dlabs.vr.appsdkservice.data;

import android.os.Parcel;
import android.os.Parcelable;

final class MiVRAccountInfoCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel source) {
		return new MiVRAccountInfo(source);
	}

	public final Object[] newArray(int size) {
		return new MiVRAccountInfo[size];
	}
}
