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
        // Takes SIM slot 1, so at least two slots must be known, then closes the dialog.
        fragment.startUpLinkRegister(fragment.pendingPermissionCodes[1]);
        dialog.dismiss();
    }
}
