/*
 * Stand-in for the account SDK's logger (not available here): writes to android.util.Log; only
 * the members this app calls.
 */
package com.xiaomi.accountsdk.utils;

import android.util.Log;

public final class AccountLogger {

    private AccountLogger() {
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
