/*
 * Converts the server's create-payment reply into a CreatePaymentInfoResultEvent and broadcasts it
 * to receivers in this app's package. The event is seeded as failed, with the order id and payment
 * type given at construction, so a receiver can match the result to its request even when the call
 * fails. On success the reply's data, if present, replaces those two values and adds the pay
 * parameters and the service.
 */
package com.mi.dlabs.vr.appsdkservice.manager;

import android.content.Intent;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.event.CreatePaymentInfoResultEvent;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.payment.VRCreatePaymentOrderResult;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;

final class CreatePaymentCallback implements ApiRequest.FinishCallback {

    /**
     * Fallback identifiers: used as-is in failure events, and overwritten by the reply's data on
     * success.
     */
    private String remoteOrderId;
    private String paymentType;

    CreatePaymentCallback(String orderId, String paymentType) {
        this.remoteOrderId = orderId;
        this.paymentType = paymentType;
    }

    @Override
    public final void onFinished(Object o, ApiErrorCode errorCode) {
        VRCreatePaymentOrderResult result = (VRCreatePaymentOrderResult) o;
        Logger.info("MiVRPay - VRPayManager createPaymentInfoApi onFinished");
        CreatePaymentInfoResultEvent event = new CreatePaymentInfoResultEvent();
        event.isSucessful = false;
        event.remoteOrderId = this.remoteOrderId;
        event.paymentType = this.paymentType;
        if (result != null && result.isSuccess()) {
            Logger.info("MiVRPay - VRPayManager createPaymentInfoApi onFinished");
            event.isSucessful = true;
            // Reply values win over the constructor's: a request built with payment type A but
            // answered with type B broadcasts B. With null data the seeded values remain.
            if (result.data != null) {
                event.payParams = result.data.param;
                event.remoteOrderId = result.data.orderId;
                event.paymentType = result.data.paymentType;
                event.service = result.data.service;
            }
        } else {
            Logger.error("MiVRPay - VRPayManager createPaymentInfoApi onFinished, failed");

            if (result != null) {
                Logger.error("MiVRPay - VRPayManager createPaymentInfoApi, failed: "
                        +(result.originalJsonStr != null ? result.originalJsonStr : ""));
            }

            // The message comes only from the error code, so a failed result with a null errorCode
            // broadcasts with no msg.
            if (errorCode != null) {
                Logger.error("MiVRPay - VRPayManager createPaymentInfoApi onFinished, error=" + errorCode);
                event.msg = errorCode.getMessage();
            }
        }

        Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_PAYMENT_INFO_RESULT");
        intent.putExtra("CreatePaymentInfoResultEvent", event);
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        AppContextHolder.getContext().sendBroadcast(intent);
    }
}
