/*
 * Click listener that ignores every click; it takes the fragment but never stores it.
 */
package com.mi.dlabs.vr.appsdkservice.ui.fragment;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(ShowPayOrderInfoFragment fragment) {}

    @Override
    public final void onClick(View v) {
    }
}
