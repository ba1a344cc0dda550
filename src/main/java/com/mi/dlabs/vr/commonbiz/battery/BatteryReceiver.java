package com.mi.dlabs.vr.commonbiz.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps BatteryMonitor's level and scale up to date from the battery broadcasts it is registered
 * for.
 */
final class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            BatteryMonitor.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            BatteryMonitor.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }
    }
}
