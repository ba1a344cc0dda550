package com.mi.dlabs.vr.sdk.log;

import android.util.Log;

/**
 * Logcat output of the VR SDK, under its own tag so it can be told apart from the host app's log.
 */
public final class SdkLogger {

    private static final String TAG = "VrSdk";

    private SdkLogger() {
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
