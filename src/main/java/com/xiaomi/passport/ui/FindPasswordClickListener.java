package com.xiaomi.passport.ui;

import android.view.View;

/**
 * The email-in-use dialog's "get back password": tells the user to find the password on the web.
 */
final class FindPasswordClickListener implements View.OnClickListener {
    private final InputRegisterEmailFragment fragment;

    FindPasswordClickListener(InputRegisterEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        InputRegisterEmailFragment.showFindPasswordOnWebDialog(fragment);
    }
}
