/*
 * Stand-in for the account SDK's logger (not available here): writes to android.util.Log; only
 * the members the common layer (CommonUtils) calls.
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
}
