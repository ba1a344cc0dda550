package com.alipay.android.vr;

public class VrLog
{
    public static String TAG = "vr_log";

    /**
     * Does nothing and never throws, so catch blocks can call it safely.
     */
    public static void logError(Throwable exp) {
        // errors are intentionally swallowed
    }
}
