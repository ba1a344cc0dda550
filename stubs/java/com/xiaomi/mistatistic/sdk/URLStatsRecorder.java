/*
 * Stand-in for the MiStat SDK's URL statistics recorder (not available here): logs the call with
 * android.util.Log and records nothing; only the members this app calls.
 */
package com.xiaomi.mistatistic.sdk;

import android.util.Log;

public final class URLStatsRecorder {

    private URLStatsRecorder() {
    }

    public static void enableAutoRecord() {
        Log.i("URLStatsRecorder", "enableAutoRecord");
    }
}
