/*
 * Click listener for the email register action: it starts registration only when the fragment
 * reports valid input, and otherwise shows the notice from AbstractVerifyCodeFragment.
 */
package com.xiaomi.passport.ui;

import android.view.View;

final class EmailRegisterClickListener implements View.OnClickListener {

    private InputRegisterEmailFragment fragment;

    EmailRegisterClickListener(InputRegisterEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.isInputValid()) {
            fragment.register();
        } else {
            AbstractVerifyCodeFragment.Notice.show(fragment.getActivity());
        }
    }
}
