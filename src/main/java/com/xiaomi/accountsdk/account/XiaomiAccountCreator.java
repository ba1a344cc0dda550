/*
 * Rebuilds XiaomiAccount objects from a Parcel and makes typed arrays of them, as the creator the
 * Parcelable framework calls.
 */
package com.xiaomi.accountsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

final class XiaomiAccountCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new XiaomiAccount(parcel);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new XiaomiAccount[size];
  }
}
