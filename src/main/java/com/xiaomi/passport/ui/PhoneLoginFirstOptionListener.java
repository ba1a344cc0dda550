package com.xiaomi.passport.ui;

import android.view.View;

import com.xiaomi.passport.widget.AppDialog;

final class PhoneLoginFirstOptionListener implements View.OnClickListener {

    private PhoneAccountLoginFragment fragment;
    private AppDialog dialog;

    PhoneLoginFirstOptionListener(PhoneAccountLoginFragment fragment, AppDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Takes options[0], so options must hold at least one entry, then closes the dialog.
        fragment.selectOption(fragment.options[0]);
        dialog.dismiss();
    }
}
