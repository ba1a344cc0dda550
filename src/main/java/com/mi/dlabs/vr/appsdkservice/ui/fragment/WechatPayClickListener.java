/*
 * Click listener that picks WeChat Pay by passing the constant "WECHATPAY" to the fragment's
 * selectPayment, the same string PayResultReceiver matches.
 */
package com.mi.dlabs.vr.appsdkservice.ui.fragment;

import android.view.View;

final class WechatPayClickListener implements View.OnClickListener {
    private ShowPayOrderInfoFragment fragment;

    WechatPayClickListener(ShowPayOrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.selectPayment("WECHATPAY");
    }
}
