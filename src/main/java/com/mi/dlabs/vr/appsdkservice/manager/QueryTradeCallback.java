/*
 * Turns the server's trade-query reply into a QueryTradeResultEvent and broadcasts it to receivers
 * in this app's package. The event is seeded as failed with the order id given at construction. On
 * success the reply's data, if present, supplies the order id, payment type, payment status and
 * buyer pay amount. On failure the event keeps the seeded id and takes the error message when an
 * error code exists.
 */
package com.mi.dlabs.vr.appsdkservice.manager;

import android.content.Intent;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.event.QueryTradeResultEvent;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.payment.VRQueryTradeResult;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;

final class QueryTradeCallback implements ApiRequest.FinishCallback {

    /**
     * Fallback order id: used in failure events and in successful ones whose data is null.
     */
    private String remoteOrderId;

    QueryTradeCallback(String str) {
        this.remoteOrderId = str;
    }

    @Override
    public final void onFinished(Object o, ApiErrorCode errorCode) {
        VRQueryTradeResult result = (VRQueryTradeResult) o;
        Logger.info("MiVRPay - VRPayManager queryTradeResult onFinished");
        QueryTradeResultEvent event = new QueryTradeResultEvent();
        event.isSuccessful = false;
        event.remoteOrderId = remoteOrderId;
        if (result != null && result.isSuccess()) {
            Logger.info("MiVRPay - VRPayManager queryTradeResult onFinished");
            event.isSuccessful = true;
            // Success with null data still reports isSuccessful=true, with no payment status or
            // amount, so receivers must not read a missing status as paid.
            if (result.data != null) {
                // The reply's order id replaces the constructor's, so a receiver matching on
                // remoteOrderId sees the server's value.
                event.remoteOrderId = result.data.orderId;
                event.paymentType = result.data.paymentType;
                event.paymentStatus = result.data.paymentStatus;
                event.payAmount = result.data.buyerPayAmount;
            }
        } else {
            Logger.error("MiVRPay - VRPayManager queryTradeResult onFinished, failed");

            if (result != null) {
                Logger.error("MiVRPay - VRPayManager queryTradeResult, failed: "
                        +(result.originalJsonStr != null ? result.originalJsonStr : ""));
            }

            // Only the error code supplies msg, so a failed result with a null errorCode
            // broadcasts with no message.
            if (errorCode != null) {
                Logger.error("MiVRPay - VRPayManager queryTradeResult onFinished, error=" + errorCode);
                event.msg = errorCode.getMessage();
            }
        }

        Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.QUERY_TRADE_RESULT");
        intent.putExtra("QueryTradeResultEvent", event);
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        // Delivery is limited to this app's package by the setPackage call above.
        AppContextHolder.getContext().sendBroadcast(intent);
    }
}
