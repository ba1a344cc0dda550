/*
 * Click listener that picks Alipay by passing the constant "ALIPAY" to the fragment's
 * selectPayment, the same string PayResultReceiver matches.
 */
package com.mi.dlabs.vr.appsdkservice.ui.fragment;

import android.view.View;

final class AliPayClickListener implements View.OnClickListener {
    private ShowPayOrderInfoFragment fragment;

    AliPayClickListener(ShowPayOrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.selectPayment("ALIPAY");
    }
}
