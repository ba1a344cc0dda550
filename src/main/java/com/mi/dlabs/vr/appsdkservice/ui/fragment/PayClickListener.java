/*
 * Handles the pay button. It records a pay-button statistic, split into video and app orders. When
 * the network check passes and a request exists, it either asks the user to choose a payment type
 * or shows a loading dialog and starts creating payment info through the fragment.
 */
package com.mi.dlabs.vr.appsdkservice.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.mi.dlabs.vr.appsdkservice.manager.VRPayManager;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;

final class PayClickListener implements View.OnClickListener {
    private ShowPayOrderInfoFragment fragment;

    PayClickListener(ShowPayOrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // A null request skips both statistics without failing, because each branch tests it
        // first; checkNetworkAndNotify is still called below, since it is evaluated before the
        // null test.
        if (fragment.mOrderInfoRequest != null && VRPayManager.getOrderType(fragment.mOrderInfoRequest.getCpExtraData()).equals("video")) {
            StatisticsHelper.recordEventWithContent("category_stat_count", "key_video_pay_btn", fragment.mOrderInfoRequest.getCpOrderId());
        } else if (fragment.mOrderInfoRequest != null) {
            StatisticsHelper.recordEventWithContent("category_stat_count", "key_app_pay_btn", fragment.mOrderInfoRequest.getCpOrderId());
        }

        // The statistic above is recorded on every click that has a request, before the network
        // check. With no payment type chosen, only a toast is shown.
        if (AppHelper.checkNetworkAndNotify() && fragment.mOrderInfoRequest != null) {
            if (TextUtils.isEmpty(fragment.mOrderInfoRequest.getPayMethod())) {
                AppHelper.showToastRes(R.string.payment_empty_text);
            } else {
                // The dialog is shown before the request starts; PayResultReceiver dismisses it
                // when a create-payment-info result arrives.
                fragment.showLoadingDialog(fragment.getString(R.string.creating_pay_info));
                fragment.createPaymentInfo();
            }
        }
    }
}
