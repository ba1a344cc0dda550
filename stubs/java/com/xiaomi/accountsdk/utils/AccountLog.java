/*
 * Stand-in for the account SDK's short logger (not available here): writes to android.util.Log;
 * only the members this app calls.
 */
package com.xiaomi.accountsdk.utils;

import android.util.Log;

public final class AccountLog {

    private AccountLog() {
    }

    public static void d(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
