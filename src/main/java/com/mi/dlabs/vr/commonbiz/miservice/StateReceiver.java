package com.mi.dlabs.vr.commonbiz.miservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen state for VRStatisticsService: the screen going off closes the running stay period, the
 * screen coming on starts one for the package in front.
 */
final class StateReceiver extends BroadcastReceiver {
    private VRStatisticsService service;

    StateReceiver(VRStatisticsService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            service.stopTracking();
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {
            VRStatisticsService.trackForegroundPackage(service);
        }
    }
}
