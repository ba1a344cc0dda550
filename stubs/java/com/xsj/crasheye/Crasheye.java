/*
 * Stand-in for the Crasheye crash-report SDK (not available here): it logs uncaught exceptions,
 * with the app key and channel, before handing them to the previous handler; nothing is uploaded.
 * Only the members this app calls.
 */
package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

public final class Crasheye {

    private static final String TAG = "Crasheye";

    private static String sAppKey;
    private static String sChannelId;
    private static boolean sInstalled;

    private Crasheye() {
    }

    public static synchronized void init(Context context, String appKey) {
        sAppKey = appKey;
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "crash in " + thread.getName() + " appKey=" + sAppKey + " channel=" + sChannelId, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /** Native crashes are not caught here; this only does what {@link #init} does. */
    public static void initWithNativeHandle(Context context, String appKey) {
        init(context, appKey);
    }

    public static void setChannelID(String channelId) {
        sChannelId = channelId;
    }
}
