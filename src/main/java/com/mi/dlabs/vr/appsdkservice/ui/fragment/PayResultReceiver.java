/*
 * Receives broadcast results for the order shown by ShowPayOrderInfoFragment and moves the payment
 * flow forward by calling back into that fragment. It handles three actions. A create-payment-info
 * result dispatches to the Alipay, Mi Pay or WeChat Pay step. A bank-card decrypt result either
 * creates payment info again or reports failure. A trade-query result finishes the activity with a
 * result code or retries the query. Each result is matched to the current order by comparing its
 * remote order id with the one held in the fragment's mOrderInfoRequest, which this receiver both
 * reads and updates. Other actions are ignored.
 */
package com.mi.dlabs.vr.appsdkservice.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.event.ChooseBankCardResultEvent;
import com.mi.dlabs.vr.appsdkservice.event.CreatePaymentInfoResultEvent;
import com.mi.dlabs.vr.appsdkservice.event.QueryTradeResultEvent;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;

final class PayResultReceiver extends BroadcastReceiver {
    private ShowPayOrderInfoFragment fragment;

    PayResultReceiver(ShowPayOrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action may be null, so the log line writes the text "null" in its place instead of
        // failing.
        String action = intent.getAction();
        Logger.info(new StringBuilder("MiVRPay - PayOrder2DActivity onReceive intent action =")
                .append(action != null ? action : "null").toString());
        // A null action or a null order request stops all handling, and that case is only logged.
        if (action != null && fragment.mOrderInfoRequest != null) {
            if ("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_PAYMENT_INFO_RESULT".equals(action)) {
                // If the extra is missing, getSerializableExtra returns null and the whole branch
                // is skipped silently.
                CreatePaymentInfoResultEvent createEvent = (CreatePaymentInfoResultEvent) intent.getSerializableExtra("CreatePaymentInfoResultEvent");
                if (createEvent != null) {
                    // The loading dialog is dismissed before the order-id check, so any create
                    // result closes it, even one for another order.
                    fragment.dismissLoadingDialog();
                    String remoteOrderId = createEvent.remoteOrderId;
                    // If either id is empty, the result counts as a mismatch. For create results a
                    // mismatch shows the failure toast, while the other two actions only log it.
                    String orderId = fragment.mOrderInfoRequest.getRemoteOrderId();
                    // Only results that belong to the current order are handled
                    if (!TextUtils.isEmpty(remoteOrderId) && !TextUtils.isEmpty(orderId) && remoteOrderId.equals(orderId)) {
                        Logger.debug("MiVRPay - PayOrder2DActivity CreatePaymentInfoResultEvent mOrderInfoRequest.orderId=" + fragment.mOrderInfoRequest.getRemoteOrderId() + ", event.orderId=" + createEvent.remoteOrderId);
                        // A failed creation or an empty payment type ends with the failure toast,
                        // and the pay method is then left as it was.
                        if (createEvent.isSucessful && !TextUtils.isEmpty(createEvent.paymentType)) {
                            // The type strings compared here are the same constants the payment
                            // click listeners pass to selectPayment.
                            if (createEvent.paymentType.equals("ALIPAY")) {
                                // The pay method is recorded from the event before payParams is
                                // checked, so it is set even on the empty-params failure path.
                                fragment.mOrderInfoRequest.setPayMethod(createEvent.paymentType);
                                if (!TextUtils.isEmpty(createEvent.payParams)) {
                                    Logger.info("MiVRPay - PayOrder2DActivity onReceive call third pay - ali");
                                    // The pay params are stored as the pending order id and then
                                    // passed, with the remote order id, to callThirdPay.
                                    fragment.mOrderInfoRequest.setPendingOrderId(createEvent.payParams);
                                    fragment.callThirdPay(createEvent.paymentType, createEvent.payParams, createEvent.remoteOrderId);
                                } else {
                                    Logger.info("MiVRPay - PayOrder2DActivity onReceive create payment info ali pay param is empty");
                                    AppHelper.showToastRes(R.string.payment_info_create_fail);
                                }
                            } else if (createEvent.paymentType.equals("MIPAY")) {
                                fragment.mOrderInfoRequest.setPayMethod(createEvent.paymentType);
                                // Mi Pay branches on the service value: "deduct" goes straight to
                                // a trade query, and "chooseBankcard" needs pay params. An empty
                                // or unrecognised service ends with the failure toast.
                                if (!TextUtils.isEmpty(createEvent.service)) {
                                    if (createEvent.service.equals("deduct")) {
                                        Logger.info("MiVRPay - PayOrder2DActivity onReceive create payment info - mi pay deduct, query result");
                                        fragment.showLoadingDialog(fragment.getString(R.string.quering_trade_result));
                                        // A new loading dialog is shown before the query, because
                                        // the one opened for creation was already dismissed above.
                                        fragment.queryTradeResult();
                                    } else if (createEvent.service.equals("chooseBankcard")) {
                                        if (!TextUtils.isEmpty(createEvent.payParams)) {
                                            Logger.info("MiVRPay - PayOrder2DActivity onReceive create payment info - mi pay choose bank card");
                                            fragment.mOrderInfoRequest.setPendingOrderId(createEvent.payParams);
                                            // The same pay params are saved as the pending order
                                            // id before they are handed to callMiPay.
                                            fragment.callMiPay(createEvent.paymentType, createEvent.payParams);
                                        } else {
                                            Logger.info("MiVRPay - PayOrder2DActivity onReceive create payment info mi pay param is empty");
                                            AppHelper.showToastRes(R.string.payment_info_create_fail);
                                        }
                                    } else {
                                        Logger.info("MiVRPay - PayOrder2DActivity onReceive create payment info mi pay service is unknown");
                                        AppHelper.showToastRes(R.string.payment_info_create_fail);
                                    }
                                } else {
                                    Logger.info("MiVRPay - PayOrder2DActivity onReceive create payment info mi pay service is empty");
                                    AppHelper.showToastRes(R.string.payment_info_create_fail);
                                }
                            } else if (createEvent.paymentType.equals("WECHATPAY")) {
                                fragment.mOrderInfoRequest.setPayMethod(createEvent.paymentType);
                                // WeChat Pay passes payParams on without the emptiness check the
                                // other two types apply.
                                fragment.callWechatPay(createEvent.paymentType, createEvent.payParams);
                            } else {
                                Logger.info("MiVRPay - PayOrder2DActivity onReceive create payment info - paymentType is unknown - " + createEvent.paymentType);
                                AppHelper.showToastRes(R.string.payment_info_create_fail);
                            }
                        } else {
                            Logger.info("MiVRPay - PayOrder2DActivity onReceive create payment info is failed");
                            AppHelper.showToastRes(R.string.payment_info_create_fail);
                        }
                    } else {
                        Logger.info("MiVRPay - PayOrder2DActivity onReceive create payment info, remote order id is not same");
                        AppHelper.showToastRes(R.string.payment_info_create_fail);
                    }
                }
            } else if ("com.mi.dlabs.vr.appsdkservice.intent.action.DECRYPT_BANK_CARD_RESULT".equals(action)) {
                ChooseBankCardResultEvent bankCardEvent = (ChooseBankCardResultEvent) intent.getSerializableExtra("DecryptBankCardResultEvent");
                // A missing extra skips this branch. Unlike the create branch, the loading dialog
                // is not dismissed before the id check.
                if (bankCardEvent != null) {
                    String remoteOrderId = bankCardEvent.remoteOrderId;
                    String orderId = fragment.mOrderInfoRequest.getRemoteOrderId();
                    if (!TextUtils.isEmpty(remoteOrderId) && !TextUtils.isEmpty(orderId) && remoteOrderId.equals(orderId)) {
                        Logger.debug("MiVRPay - PayOrder2DActivity ChooseBankCardResultEvent mOrderInfoRequest.orderId=" + fragment.mOrderInfoRequest.getRemoteOrderId() + ", event.orderId=" + bankCardEvent.remoteOrderId);
                        if (bankCardEvent.isSuccessful) {
                            Logger.info("MiVRPay - PayOrder2DActivity onActivityResult - choose bank card successful");
                            // On success, payment info is requested again for the same order, and
                            // the loading dialog stays open; it is dismissed here only on failure.
                            fragment.createPaymentInfo();
                        } else {
                            fragment.dismissLoadingDialog();
                            Logger.info("MiVRPay - PayOrder2DActivity onActivityResult - choose bank card failed");
                            AppHelper.showToastRes(R.string.choose_bank_card_fail);
                        }
                    } else {
                        // A mismatched or empty id is only logged, with no toast, and the dialog
                        // is left as it was.
                        Logger.info("MiVRPay - PayOrder2DActivity onReceive choose bank card info, remote order id is not same");
                    }
                }
            } else if ("com.mi.dlabs.vr.appsdkservice.intent.action.QUERY_TRADE_RESULT".equals(action)) {
                QueryTradeResultEvent queryEvent = (QueryTradeResultEvent) intent.getSerializableExtra("QueryTradeResultEvent");
                if (queryEvent != null) {
                    String remoteOrderId = queryEvent.remoteOrderId;
                    String orderId = fragment.mOrderInfoRequest.getRemoteOrderId();
                    if (!TextUtils.isEmpty(remoteOrderId) && !TextUtils.isEmpty(orderId) && remoteOrderId.equals(orderId)) {
                        // The dialog is dismissed only for the matching order, and a retry below
                        // opens it again.
                        fragment.dismissLoadingDialog();
                        if (queryEvent.isSuccessful) {
                            Logger.info("MiVRPay - PayOrder2DActivity onReceive query trade is successful");
                            // Both trade-successful and trade-finished count as success and report
                            // 102; any other status reports 103. Both paths store paymentStatus
                            // and finish the activity.
                            if (queryEvent.isTradeSuccessful() || queryEvent.isTradeFinished()) {
                                Logger.info("MiVRPay - PayOrder2DActivity onReceive notify success");
                                fragment.mOrderInfoRequest.setPayAmounts(queryEvent.paymentStatus);
                                fragment.notifyVRPayCallback(102);
                                fragment.getActivity().finish();
                            } else {
                                Logger.info("MiVRPay - PayOrder2DActivity onReceive notify fail");
                                fragment.mOrderInfoRequest.setPayAmounts(queryEvent.paymentStatus);
                                fragment.notifyVRPayCallback(103);
                                fragment.getActivity().finish();
                            }
                        } else {
                            Logger.info("MiVRPay - PayOrder2DActivity onReceive query trade is failed");
                            // Retry the query while attempts remain
                            if (fragment.mOrderInfoRequest.canRetry()) {
                                Logger.info("MiVRPay - PayOrder2DActivity onReceive increase query try count");
                                fragment.mOrderInfoRequest.incrementAttempt();
                                fragment.showLoadingDialog(fragment.getString(R.string.quering_trade_result));
                                fragment.queryTradeResult();
                            } else {
                                Logger.info("MiVRPay - PayOrder2DActivity onReceive notify trade pay unknown");
                                // Unlike the 102 and 103 paths, this exit does not call
                                // setPayAmounts.
                                fragment.notifyVRPayCallback(104);
                                fragment.getActivity().finish();
                            }
                        }
                    } else {
                        Logger.info("MiVRPay - PayOrder2DActivity onReceive query trade, remote order id is not same");
                    }
                }
            }
        } else {
            // Logged without any user-visible message, so a broadcast that arrives after the
            // request is gone has no effect.
            Logger.info("MiVRPay - PayOrder2DActivity onReceive intent action or mOrderInfoRequest is null");
        }
    }
}
