/*
 * Stand-in for the push SDK's logger (not available here): writes to android.util.Log; only the
 * members this app calls.
 */
package com.xiaomi.channel.a.c;

import android.util.Log;

public final class b_2 {

    private static final String TAG = "channel";

    private b_2() {
    }

    /** Debug message. */
    public static void b(String message) {
        Log.d(TAG, message);
    }

    /** Error with its stack trace. */
    public static void a(Throwable t) {
        Log.e(TAG, "", t);
    }

    /** Error message with its stack trace. */
    public static void a(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
