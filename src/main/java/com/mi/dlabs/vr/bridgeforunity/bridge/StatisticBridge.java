/*
 * Passes counting and numeric statistics events one-for-one to StatisticsHelper, without buffering
 * or extra checks.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

public class StatisticBridge {

    public static void recordCount(String category, String eventName) {
        Logger.log(" 100GE recordCount");
        StatisticsHelper.recordEvent(category, eventName);
    }

    /**
     * Wraps operationName in a one-entry map under the key "operationName" before recording the
     * event.
     */
    public static void recordCount(String category, String eventName, String operationName) {
        Map<String, String> operationValue = new HashMap<>();
        operationValue.put("operationName", operationName);
        StatisticsHelper.recordEventWithParams(category, eventName, operationValue);
    }

    public static void recordCalculate(String category, String eventName, long count) {
        // count is passed through unchanged as the event's numeric value.
        StatisticsHelper.recordCalculateEvent(category, eventName, count);
    }
}
