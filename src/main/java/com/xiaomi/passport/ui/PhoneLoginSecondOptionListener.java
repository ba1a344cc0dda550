package com.xiaomi.passport.ui;

import android.view.View;

import com.xiaomi.passport.widget.AppDialog;

final class PhoneLoginSecondOptionListener implements View.OnClickListener {

    private PhoneAccountLoginFragment fragment;
    private AppDialog dialog;

    PhoneLoginSecondOptionListener(PhoneAccountLoginFragment fragment, AppDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Takes options[1], so options must hold at least two entries, then closes the dialog.
        fragment.selectOption(fragment.options[1]);
        dialog.dismiss();
    }
}
