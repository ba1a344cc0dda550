/*
 * Stand-in for the Alipay SDK's pay task (not served by Maven Central): no payment can be made
 * here, so every payment answers cancelled; only the members this app calls.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** resultStatus of a payment the user cancelled. */
    private static final String RESULT_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once with resultStatus "6001" (cancelled), memo "cancelled" and an empty
     * result; nothing is paid.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_CANCELLED);
        result.put("memo", "cancelled");
        result.put("result", "");
        return result;
    }
}
