/*
 * Turns the server's reply to a bank-card decryption request into a ChooseBankCardResultEvent and
 * broadcasts it to receivers in this app's own package. The event starts as failed and carries the
 * order id given at construction. A non-null, successful result marks it successful and copies the
 * bank code and name when data is present. A failure logs the raw JSON if there is any, and copies
 * the error message when an error code was passed.
 */
package com.mi.dlabs.vr.appsdkservice.manager;

import android.content.Intent;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.event.ChooseBankCardResultEvent;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.payment.VRChooseBankCardResult;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;

final class ChooseBankCardCallback implements ApiRequest.FinishCallback {

    /**
     * Copied into every event unchanged, because the success path takes only the bank code and
     * name from the reply.
     */
    private String remoteOrderId;

    ChooseBankCardCallback(String str) {
        remoteOrderId = str;
    }

    @Override
    public final void onFinished(Object o, ApiErrorCode errorCode) {
        VRChooseBankCardResult result = (VRChooseBankCardResult) o;
        Logger.info("MiVRPay - VRPayManager decryptChooseBankCardInfo onFinished");
        ChooseBankCardResultEvent event = new ChooseBankCardResultEvent();
        event.isSuccessful = false;
        event.remoteOrderId = remoteOrderId;
        if (result != null && result.isSuccess()) {
            Logger.info("MiVRPay - VRPayManager queryTradeResult onFinished");
            event.isSuccessful = true;
            // A successful reply with null data still reports success, leaving bankCode and
            // bankName unset.
            if (result.data != null) {
                event.bankCode = result.data.bankCode;
                event.bankName = result.data.bankName;
            }
        } else {
            Logger.error("MiVRPay - VRPayManager decryptChooseBankCardInfo onFinished, failed");

            if (result != null) {
                Logger.error("MiVRPay - VRPayManager decryptChooseBankCardInfo, failed: "
                        +(result.originalJsonStr != null ? result.originalJsonStr : ""));
            }

            // msg is filled only when an error code exists, so a failed result with a null
            // errorCode broadcasts with no message.
            if (errorCode != null) {
                Logger.error("MiVRPay - VRPayManager decryptChooseBankCardInfo onFinished, error=" + errorCode);
                event.msg = errorCode.getMessage();
            }
        }

        Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.DECRYPT_BANK_CARD_RESULT");
        intent.putExtra("DecryptBankCardResultEvent", event);
        // Setting the package limits delivery to receivers inside this app, so the card details in
        // the event are not sent to other apps.
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        AppContextHolder.getContext().sendBroadcast(intent);
    }
}
