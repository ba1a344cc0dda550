/*
 * Background fallback for creating a pay order when the pay service is not bound. It rebinds
 * through the shared PayServiceConnection, then submits the order once the binder is alive. If the
 * service still cannot be reached, or the submit throws, the callback gets -102 together with the
 * original order.
 */
package com.mi.dlabs.vr.client;

import android.content.Context;

import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.callback.PayCallback;
import com.mi.dlabs.vr.callback.adapter.PayCallbackAdapter;
import com.mi.dlabs.component.log.Logger;

final class PayOrderThread extends Thread {

    private PayServiceConnection payClient;
    private Context context;
    private IPCOrderInfo orderInfo;
    private PayCallback callback;
    private String appId;

    PayOrderThread(PayServiceConnection payClient, Context context, IPCOrderInfo orderInfo, PayCallback callback, String appId) {
        this.payClient = payClient;
        this.context = context;
        this.orderInfo = orderInfo;
        this.callback = callback;
        this.appId = appId;
    }

    @Override
    public final void run() {

        boolean isAvailable = false;
        Logger.info("createPayOrderInfo - need bind again");
        try {
            // retry binding up to 5 times before giving up
            int tryCount = 0;
            // Makes at most five bind requests 600 ms apart, so about 3000 ms of waiting. An
            // interrupt or a bind exception ends the loop, but the connection is still checked
            // below.
            while (!payClient.isConnected() && tryCount < 5) {
                Logger.info("createPayOrderInfo - need bind again, try " + tryCount);
                payClient.bindPayService(context);
                Thread.sleep(600);
                ++tryCount;
            }

        } catch (Exception e) {
            Logger.error("bindVRPayService , Exception when createPayOrderInfo", e);
        }

        try {
            if (payClient.isConnected()) {
                Logger.info("createPayOrderInfo - binded again, available");
                payClient.getService().createPayOrderInfo(orderInfo, new PayCallbackAdapter(callback, appId));
                // Set only after the order reaches the service, so an exception from the call
                // still leads to the failure callback.
                isAvailable = true;
            }
        } catch (Exception e) {
            Logger.error("after bind, Exception when createPayOrderInfo", e);
        }

        if (!isAvailable) {
            Logger.info("createPayOrderInfo - service unavailable");
            if (callback != null) {
                Logger.info("createPayOrderInfo - service unavailable, callback listener");
                callback.onCreatePayOrderInfoCallback(-102, orderInfo);
            }
        }

    }
}
