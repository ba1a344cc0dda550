/*
 * Turns three broadcast actions into statistics records. App using time is recorded as a
 * calculated event, with the package name and engine type as parameters. The headset device id is
 * recorded as a string property. A menu operation name is recorded as a counted event. Each
 * incoming value is logged first, empty or non-positive values are dropped, and any other action
 * is ignored.
 */
package com.mi.dlabs.vr.commonbiz.miservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;

import java.util.HashMap;

public class StatisticForSDKReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        if (intent.getAction().equals("com.mi.dlabs.vr.vrbiz.intent.action.STATISTIC_APP_USING_TIME")) {
            long usingTime = intent.getLongExtra("EXTRA_APP_USING_TIME", 0L);
            Logger.info("ACTION_STATISTIC_APP_USING_TIME, value=" + usingTime);
            // 0 is both the default for a missing extra and a rejected value, so a broadcast
            // without a time records nothing.
            if (usingTime > 0L) {
                HashMap<String, String> paramMap = new HashMap<>();
                String pkgName = intent.getStringExtra("EXTRA_APP_PACKAGE_NAME");
                if (!TextUtils.isEmpty(pkgName)) {
                    paramMap.put("packageName", pkgName);
                }
                String engineType = intent.getStringExtra("EXTRA_APP_ENGINE_TYPE");
                if (!TextUtils.isEmpty(engineType)) {
                    paramMap.put("engineType", engineType);
                }
                // A positive time is still dropped unless at least one of package name or engine
                // type is present.
                if (!paramMap.isEmpty()) {
                    StatisticsHelper.recordCalculateEventWithParams("category_stat_time", "key_vr_mode_using_time", usingTime, paramMap);
                }
            }
        } else if (intent.getAction().equals("com.mi.dlabs.vr.vrbiz.intent.action.STATISTIC_HEADSET_DEVICE_ID")) {
            String headsetDeviceId = intent.getStringExtra("EXTRA_HEADSET_DEVICE_ID");
            Logger.info("ACTION_STATISTIC_HEADSET_DEVICE_ID, value=" + headsetDeviceId);
            if (!TextUtils.isEmpty(headsetDeviceId)) {
                StatisticsHelper.recordStringProperty("category_stat_property", "key_headset_device_id", headsetDeviceId);
            }
        } else if (intent.getAction().equals("com.mi.dlabs.vr.vrbiz.intent.action.STATISTIC_GMENU_OPERATIONS")) {
            String operationName = intent.getStringExtra("EXTRA_GMENU_OPERATION");
            Logger.info("ACTION_STATISTIC_GMENU_OPERATIONS, value=" + operationName);
            if (!TextUtils.isEmpty(operationName)) {
                // The operation name itself is the event key, so each distinct name gets its own
                // count within the same category.
                StatisticsHelper.recordEvent("category_stat_count", operationName);
            }
        }
    }
}
