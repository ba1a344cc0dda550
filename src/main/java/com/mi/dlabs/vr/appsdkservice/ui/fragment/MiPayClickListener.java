/*
 * Click listener that picks Mi Pay by passing the constant "MIPAY" to the fragment's
 * selectPayment, the same string PayResultReceiver matches.
 */
package com.mi.dlabs.vr.appsdkservice.ui.fragment;

import android.view.View;

final class MiPayClickListener implements View.OnClickListener {
    private ShowPayOrderInfoFragment fragment;

    MiPayClickListener(ShowPayOrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.selectPayment("MIPAY");
    }
}
