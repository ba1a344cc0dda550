/*
 * Adapts the API request's finish callback to GrayUpgradeCheckCallback. It reports true with the
 * raw response JSON only for a successful VRGrayUpgradeData with valid upgrade info. Every other
 * case, including a null response, reports false with an empty string.
 */
package com.mi.dlabs.vr.commonbiz.grayupgrade;

import com.mi.dlabs.vr.commonbiz.api.model.content.VRGrayUpgradeData;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;

class GrayUpgradeCallbackWrapper implements ApiRequest.FinishCallback {
    private final GrayUpgradeChecker.GrayUpgradeCheckCallback callback;

    private GrayUpgradeCallbackWrapper(GrayUpgradeChecker.GrayUpgradeCheckCallback callback) {
        this.callback = callback;
    }

    public static ApiRequest.FinishCallback of(GrayUpgradeChecker.GrayUpgradeCheckCallback callback) {
        return new GrayUpgradeCallbackWrapper(callback);
    }

    @Override
    public void onFinished(Object response, ApiErrorCode errorCode) {
        // The cast throws ClassCastException for any other response type; errorCode itself is
        // never examined.
        VRGrayUpgradeData resultData = (VRGrayUpgradeData) response;
        if (resultData != null && resultData.isSuccess()
                && resultData.data != null
                && resultData.data.upgradeInfo != null
                && resultData.data.upgradeInfo.isValid()) {
            callback.onCheckGrayUpgrade(true, resultData.originalJsonStr);
        } else {
            callback.onCheckGrayUpgrade(false, "");
        }
    }
}
