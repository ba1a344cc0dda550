/*
 * Fills a caller-supplied CreateOrderResultEvent from the server's create-order reply and
 * broadcasts it to receivers in this app's package. It writes into the event it was built with
 * rather than creating a new one. Fields the caller set beforehand therefore stay as they were
 * unless the reply overwrites them.
 */
package com.mi.dlabs.vr.appsdkservice.manager;

import android.content.Intent;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.event.CreateOrderResultEvent;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.payment.VRCreateOrderResult;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;

final class CreateOrderCallback implements ApiRequest.FinishCallback {

    /**
     * Owned jointly with the constructor's caller; onFinished mutates this same object and then
     * puts it in the broadcast intent.
     */
    private CreateOrderResultEvent event;

    CreateOrderCallback(CreateOrderResultEvent result) {
        event = result;
    }

    @Override
    public final void onFinished(Object o, ApiErrorCode errorCode) {
        VRCreateOrderResult result = (VRCreateOrderResult) o;
        Logger.info("MiVRPay - VRPayManager createOrderInfoApi onFinished");
        if (result != null && result.isSuccess()) {
            Logger.info("MiVRPay - VRPayManager createOrderInfoApi onFinished");
            // isSucessful is set only here, so a successful reply with null data leaves the flag
            // at whatever the caller gave it.
            if (result.data != null) {
                event.remoteOrderId = result.data.orderId;
                event.displayName = result.data.displayName;
                event.needPayAmounts = result.data.feeValue;
                event.paymentList = result.data.paymentList;
                event.isSucessful = true;
            }
        } else {
            Logger.error("MiVRPay - VRPayManager createOrderInfoApi onFinished, failed");
            if (result != null) {
                Logger.error("MiVRPay - VRPayManager createOrderInfoApi, failed: "
                        +(result.originalJsonStr != null ? result.originalJsonStr : ""));
            }

            // A failed result with a null errorCode leaves msg untouched, keeping any value the
            // caller put there.
            if (errorCode != null) {
                Logger.error("MiVRPay - VRPayManager createOrderInfoApi onFinished, error=" + errorCode);
                event.msg = errorCode.getMessage();
            }
        }

        Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_ORDER_INFO_RESULT");
        intent.putExtra("CreateOrderResultEvent", event);
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        AppContextHolder.getContext().sendBroadcast(intent);
    }
}
