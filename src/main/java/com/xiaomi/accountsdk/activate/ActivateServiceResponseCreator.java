/*
 * Rebuilds ActivateServiceResponse objects from a Parcel through their Parcel constructor, and
 * allocates arrays of them for Android's parceling code.
 */
package com.xiaomi.accountsdk.activate;

import android.os.Parcel;
import android.os.Parcelable;

final class ActivateServiceResponseCreator
  implements Parcelable.Creator<ActivateServiceResponse>
{
  @Override
  public final ActivateServiceResponse createFromParcel(Parcel parcel)
  {
    return new ActivateServiceResponse(parcel);
  }
  
  @Override
  public final ActivateServiceResponse[] newArray(int size)
  {
    return new ActivateServiceResponse[size];
  }
}
