/*
 * Stand-in for the account SDK's logger (not available here): writes to android.util.Log; only
 * the members this app calls.
 */
package com.xiaomi.accountsdk.utils;

import android.util.Log;

public final class c {

    private c() {
    }

    /** Warning with the exception that caused it. */
    public static void d(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    /** Information. */
    public static void g(String tag, String message) {
        Log.i(tag, message);
    }

    /** Warning. */
    public static void i(String tag, String message) {
        Log.w(tag, message);
    }

    /** Debug message. */
    public static void j(String tag, String message) {
        Log.d(tag, message);
    }
}
