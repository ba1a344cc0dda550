/*
 * Handles the create-order result broadcast for a PayOrder2DActivity, reading and updating that
 * activity's orderRequest. It acts only on results whose cpOrderId equals the request's; any other
 * result is logged and ignored. On success it copies the remote order id, display name, code and
 * channel list into the request and shows the order info fragment. On failure it sends status 100
 * back through the activity and finishes it.
 */
package com.mi.dlabs.vr.appsdkservice.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.event.CreateOrderResultEvent;
import com.mi.dlabs.vr.appsdkservice.ui.fragment.ShowPayOrderInfoFragment;

final class CreateOrderResultReceiver extends BroadcastReceiver {
    /**
     * The activity creates this receiver as a field, registers it in onCreate and unregisters it
     * in onDestroy.
     */
    private PayOrder2DActivity activity;

    CreateOrderResultReceiver(PayOrder2DActivity payOrderActivity) {
        super();

        activity = payOrderActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("MiVRPay - PayOrder2DActivity onReceive intent action =" + (action != null ? action : "null"));
        // processIntent sets orderRequest; if it is null, for example because the launch intent
        // lacked the request, nothing is handled.
        if (action != null && activity.orderRequest != null) {

            if ("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_ORDER_INFO_RESULT".equals(action)) {
                CreateOrderResultEvent resultEvent = (CreateOrderResultEvent) intent
                        .getSerializableExtra("CreateOrderResultEvent");
                if (resultEvent != null) {
                    final String cpOrderId = resultEvent.cpOrderId;
                    final String requestCpOrderId = activity.orderRequest.getCpOrderId();
                    // Both ids must be non-empty and equal, so a result for another order, or one
                    // without an id, never dismisses the dialog.
                    if (!TextUtils.isEmpty(cpOrderId) && !TextUtils.isEmpty(requestCpOrderId) && cpOrderId
                            .equals(requestCpOrderId)) {
                        // The loading dialog is dismissed before the outcome is checked, so both
                        // success and failure close it.
                        activity.dismissLoadingDialog();
                        if (resultEvent.isSucessful) {

                            Logger.log("MiVRPay - PayOrder2DActivity onReceive create order info is successful");
                            activity.orderRequest.setRemoteOrderId(resultEvent.remoteOrderId);
                            activity.orderRequest.setDisplayName(resultEvent.displayName);
                            activity.orderRequest.setResultCode(resultEvent.needPayAmounts);

                            // Replaces the stored channel list; getSupportedChannels filters it
                            // later, when channels are listed.
                            activity.orderRequest.setPayChannels(resultEvent.paymentList);

                            ShowPayOrderInfoFragment.showPayOrderInfoFragment(activity, activity.orderRequest);
                        } else {

                            Logger.log("MiVRPay - PayOrder2DActivity create order failed, cpOrderId=" + cpOrderId);
                            //call process failure
                            PayOrder2DActivity.sendVRPayCallback(activity, 100);
                            activity.finish();
                        }

                    } else {
                        Logger.log("MiVRPay - PayOrder2DActivity onReceive create order info, cp order id is not same");
                    }
                }
            }

        } else {

            Logger.log("MiVRPay - PayOrder2DActivity onReceive intent action or mOrderInfoRequest is null");
        }
    }

}
