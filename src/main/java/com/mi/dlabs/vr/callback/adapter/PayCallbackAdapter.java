/*
 * Wraps a PayCallback in the pay service's binder callback stub. Order-creation results and
 * UI-start notices from the service are passed on to the app, and the service can query the app
 * id.
 */
package com.mi.dlabs.vr.callback.adapter;

import com.mi.dlabs.vr.appsdkservice.IVRPayCallback;
import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.callback.PayCallback;

public final class PayCallbackAdapter extends IVRPayCallback.Stub {
    private PayCallback callback;
    private String appId;

    public PayCallbackAdapter(PayCallback callback, String appId) {
        this.callback = callback;
        this.appId = appId;
    }

    @Override
    public final void onCreatePayOrderInfoCallback(int resultCode, IPCOrderInfo orderInfo) {
        if (callback != null) {
            callback.onCreatePayOrderInfoCallback(resultCode, orderInfo);
        }
    }

    @Override
    public final void onPayOrderUIStart(boolean result, IPCOrderInfo orderInfo) {
        // A UI start reported with result false is not passed on, and a null callback drops every
        // event.
        if (result && callback != null) {
            callback.onPayOrder3DUIStart(orderInfo);
        }
    }

    @Override
    public final String getAppId() {
        return appId;
    }
}
