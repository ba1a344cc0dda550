/*
 * Stand-in for the Crasheye crash-report SDK (not available here): it only logs each call;
 * crashes are neither caught nor uploaded. Only the members this app calls.
 */
package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

public final class Crasheye {

    private static final String TAG = "Crasheye";

    private Crasheye() {
    }

    public static void init(Context context, String appKey) {
        Log.i(TAG, "init");
    }

    public static void initWithNativeHandle(Context context, String appKey) {
        Log.i(TAG, "initWithNativeHandle");
    }

    public static void setChannelID(String channelId) {
        Log.i(TAG, "setChannelID " + channelId);
    }
}
