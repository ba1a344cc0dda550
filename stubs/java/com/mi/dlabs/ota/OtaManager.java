/*
 * Stand-in for the headset's system-update (A/B OTA) library, which is not available here: it
 * knows of no update, so the status is idle (0), both sizes are 0, the changelog is empty and
 * startOta only logs; only the members this app calls.
 */
package com.mi.dlabs.ota;

import android.util.Log;

public final class OtaManager {

    private static final String TAG = "OtaManager";

    private static final OtaManager INSTANCE = new OtaManager();

    private OtaManager() {
    }

    public static void init() {
        Log.i(TAG, "init");
    }

    public static OtaManager getInstance() {
        return INSTANCE;
    }

    public int getOtaStatus() {
        return 0;
    }

    public long getDownloadedSize() {
        return 0L;
    }

    public long getTotalSize() {
        return 0L;
    }

    public String getChangelog() {
        return "";
    }

    public void startOta() {
        Log.i(TAG, "startOta: no update available");
    }
}
