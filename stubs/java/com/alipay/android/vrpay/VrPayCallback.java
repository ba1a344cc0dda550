/*
 * Stand-in for the Alipay VR pay service's callback interface (not available here); only the
 * members this app uses.
 */
package com.alipay.android.vrpay;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * What the pay service tells the app while a request runs: an Intent to start, or a Bundle to
 * show.
 */
public interface VrPayCallback extends IInterface {

    void onIntentResult(Intent intent);

    void onBundleResult(Bundle bundle);

    /** Base of a callback living in this process. */
    abstract class VrPayCallbackStub extends Binder implements VrPayCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
