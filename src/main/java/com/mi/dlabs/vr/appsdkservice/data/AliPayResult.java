/*
 * Holds the three strings of a payment result, read either from a Bundle or from a string map, and
 * reports success only when resultStatus is exactly the string "9000". No setters exist, so the
 * fields change only inside the constructors.
 */
package com.mi.dlabs.vr.appsdkservice.data;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

public final class AliPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Bundle bundle) {
        // A null bundle leaves all three fields null, and a missing key also yields null.
        if (bundle != null) {
            this.resultStatus = bundle.getString("resultStatus");
            this.result = bundle.getString("result");
            this.memo = bundle.getString("memo");
        }
    }

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            // Keys other than the three known ones are ignored, and a null map leaves every field
            // null.
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }
    }

    @Override
    public final String toString() {
        return "AliPayResult:{ resultStatus=" + resultStatus + "; memo=" + memo + "; result=" + result + " }";
    }

    public final String getResultStatus() {
        return resultStatus;
    }

    public final String getMemo() {
        return memo;
    }

    public final String getResult() {
        return result;
    }

    public final boolean isSuccess() {
        // A null status, or a differently written one such as " 9000", gives false.
        return TextUtils.equals(resultStatus, "9000");
    }

    public final boolean hasResultStatus() {
        return !TextUtils.isEmpty(resultStatus);
    }
}
