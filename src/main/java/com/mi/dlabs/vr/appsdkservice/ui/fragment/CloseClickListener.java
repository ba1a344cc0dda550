/*
 * Handles the close button. It records a close statistic, split by whether the order's extra data
 * resolves to the type "video", then reports result code 101 to the fragment's VR pay callback and
 * finishes the hosting activity.
 */
package com.mi.dlabs.vr.appsdkservice.ui.fragment;

import android.view.View;

import com.mi.dlabs.vr.appsdkservice.manager.VRPayManager;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

final class CloseClickListener implements View.OnClickListener {
    private ShowPayOrderInfoFragment fragment;

    CloseClickListener(ShowPayOrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Any order type other than "video" falls into the app statistic, and the cpOrderId is
        // used as the event content in both cases.
        if (VRPayManager.getOrderType(fragment.mOrderInfoRequest.getCpExtraData()).equals("video")) {
            StatisticsHelper.recordEventWithContent("category_stat_count", "key_video_pay_close", fragment.mOrderInfoRequest.getCpOrderId());
        } else {
            StatisticsHelper.recordEventWithContent("category_stat_count", "key_app_pay_close", fragment.mOrderInfoRequest.getCpOrderId());
        }

        fragment.notifyVRPayCallback(101);
        fragment.getActivity().finish();
    }
}
