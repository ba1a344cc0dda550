/*
 * Reports battery charge as a whole percentage from the static level and scale fields, through one
 * shared receiver that is registered for BATTERY_CHANGED broadcasts.
 */
package com.mi.dlabs.vr.commonbiz.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class BatteryMonitor {
    static int scale = 100;
    static int level;

    private static BroadcastReceiver receiver = new BatteryReceiver();

    static {
        new BatteryMonitor();
    }

    public static int getBatteryPercent() {
        // Integer division truncates, so level 37 of scale 50 gives 74. Level reads 0 until
        // something sets it, and a scale of 0 throws ArithmeticException.
        return (level * 100) / scale;
    }

    private BatteryMonitor() {
    }

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        context.registerReceiver(receiver, filter);
    }

    public static void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }
}
