/*
 * Receives broadcasts that ask for a statistics event and forwards them to StatisticsHelper,
 * choosing the record call by the intent action. Every action uses the category and key extras,
 * and each action also reads one value extra: a string map, a long or a string. An intent with any
 * other action is logged and then dropped.
 */
package com.mi.dlabs.vr.appsdkservice.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

import java.util.Map;

public class AppServiceStatisticReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored. Key and category are read before the action is checked, and
        // either may be null if the extra is absent.
        if (intent != null) {
            String key = intent.getStringExtra("EXTRA_STATISTIC_KEY");
            Logger.log("AppServiceStatisticReceiver onReceived :" + key);
            String category = intent.getStringExtra("EXTRA_STATISTIC_CATEGORY");
            if ("com.mi.dlabs.vr.appsdkservice.intent.action.RECORD_COUNT".equals(intent.getAction())) {
                StatisticsHelper.recordEvent(category, key);

            } else if ("com.mi.dlabs.vr.appsdkservice.intent.action.RECORD_COUNT_WITH_PARAMS".equals(intent.getAction())) {
                // The cast is unchecked: the serializable extra is assumed to be a map of strings,
                // and a missing extra is passed on as null.
                StatisticsHelper.recordEventWithParams(category, key, (Map<String, String>) intent.getSerializableExtra("EXTRA_STATISTIC_PARAMS_STRING_MAP"));

            } else if ("com.mi.dlabs.vr.appsdkservice.intent.action.RECORD_CALCULATE".equals(intent.getAction())) {
                // A missing long value becomes 0, in this branch and in the numeric property
                // branch alike.
                StatisticsHelper.recordCalculateEvent(category, key, intent.getLongExtra("EXTRA_STATISTIC_LONG_VALUE", 0));

            } else if ("com.mi.dlabs.vr.appsdkservice.intent.action.RECORD_STRING_PROPERTY".equals(intent.getAction())) {
                StatisticsHelper.recordStringProperty(category, key, intent.getStringExtra("EXTRA_STATISTIC_STRING_VALUE"));

            } else if ("com.mi.dlabs.vr.appsdkservice.intent.action.RECORD_NUMERIC_PROPERTY".equals(intent.getAction())) {
                StatisticsHelper.recordNumericProperty(category, key, intent.getLongExtra("EXTRA_STATISTIC_LONG_VALUE", 0));

            }
        }
    }
}
