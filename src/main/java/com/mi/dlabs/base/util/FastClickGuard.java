package com.mi.dlabs.base.util;

import android.os.SystemClock;

/**
 * Drops rapid repeat taps: a tap within {@link #MIN_CLICK_INTERVAL_MS} of the last accepted one
 * is a fast click. One guard is shared by the whole app.
 */
public final class FastClickGuard {

    private static final long MIN_CLICK_INTERVAL_MS = 500L;

    private static long sLastClickTime = 0L;

    private FastClickGuard() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0L && now - sLastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
