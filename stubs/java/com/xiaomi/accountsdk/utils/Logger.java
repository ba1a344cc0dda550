/*
 * Stand-in for the account SDK's logger (not available here): writes to android.util.Log; only the
 * members this app calls.
 */
package com.xiaomi.accountsdk.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void debug(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }
}
