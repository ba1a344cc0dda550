package com.xiaomi.passport.ui;

import android.view.View;

import com.xiaomi.passport.widget.AppDialog;

/**
 * Opens the e-mail register page, then closes the dialog that offered it.
 */
final class DismissAfterActionListener implements View.OnClickListener {
    private PhoneAccountLoginFragment fragment;
    private AppDialog dialog;

    DismissAfterActionListener(PhoneAccountLoginFragment fragment, AppDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PhoneAccountLoginFragment.startEmailRegister(fragment);
        dialog.dismiss();
    }
}
