/*
 * Stand-in for the activation service's response holder (not available here): carries the
 * response binder across processes; only the members this app uses.
 */
package com.xiaomi.accountsdk.activate;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivateServiceResponse implements Parcelable {

    public static final Creator<ActivateServiceResponse> CREATOR = new ActivateServiceResponseCreator();

    private final IActivateServiceResponse response;

    public ActivateServiceResponse(IActivateServiceResponse response) {
        this.response = response;
    }

    public ActivateServiceResponse(Parcel parcel) {
        this.response = IActivateServiceResponse.Stub.asInterface(parcel.readStrongBinder());
    }

    public IActivateServiceResponse getResponse() {
        return response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(response == null ? null : response.asBinder());
    }
}
