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
        // Takes SIM slot 0, so at least one slot must be known, then closes the dialog.
        fragment.startUpLinkRegister(fragment.pendingPermissionCodes[0]);
        dialog.dismiss();
    }
}
