/*
 * Runs an Alipay payment on an AsyncTask. doInBackground calls the Alipay SDK's PayTask.payV2 with
 * the order's pay info, wraps the returned result in AliPayResult and copies its fields into a
 * ThirdPayResultEvent tagged with the remote order id. onPostExecute runs on the main thread and
 * hands that event to the fragment's onThirdPayReturn.
 */
package com.mi.dlabs.vr.appsdkservice.ui.fragment;

import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.data.AliPayResult;
import com.mi.dlabs.vr.appsdkservice.event.ThirdPayResultEvent;

final class PayInAliAsyncTask extends AsyncTask {
    private ShowPayOrderInfoFragment fragment;
    private String payInfo;
    private String remoteOrderId;

    PayInAliAsyncTask(ShowPayOrderInfoFragment fragment, String payInfo, String remoteOrderId) {
        this.fragment = fragment;
        this.payInfo = payInfo;
        this.remoteOrderId = remoteOrderId;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Logger.info("MiVRPay - PayOrder2DActivity callThirdPay - alipay start");
        // payV2 blocks until the Alipay flow returns, which is why it is called here in
        // doInBackground and not on the UI thread.
        AliPayResult aliPayResult = new AliPayResult((new PayTask(this.fragment.getActivity())).payV2(this.payInfo, true));
        Logger.debug("MiVRPay - PayOrder2DActivity PayInAliAsyncTask alipay resultStatus =" + aliPayResult.getResultStatus());
        ThirdPayResultEvent event = new ThirdPayResultEvent();
        // A successful callback only means a result status came back; whether the payment itself
        // succeeded is the separate isSuccessfulPay check.
        event.isSuccessfulCallback = aliPayResult.hasResultStatus();
        event.isSuccessfulPay = aliPayResult.isSuccess();
        event.result = aliPayResult.getResult();
        event.errorMsg = aliPayResult.getMemo();
        // The event carries the remote order id it was started with, so its result is tied to that
        // order.
        event.remoteOrderId = this.remoteOrderId;
        return event;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The raw AsyncTask type makes the result an Object, so it is cast back to the
        // ThirdPayResultEvent built in doInBackground.
        fragment.onThirdPayReturn((ThirdPayResultEvent) result);
    }
}
