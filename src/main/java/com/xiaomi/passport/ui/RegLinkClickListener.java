/*
 * Handles the registration link inside a dialog. It reports a downlink registration click, opens
 * the register page, and then dismisses the dialog.
 */
package com.xiaomi.passport.ui;

import android.view.View;

import com.xiaomi.passport.widget.AppDialog;

final class RegLinkClickListener implements View.OnClickListener {
    private PhoneAccountLoginFragment fragment;
    private AppDialog dialog;

    RegLinkClickListener(PhoneAccountLoginFragment fragment, AppDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The event is reported with false because this link is the downlink path.
        fragment.notifyAccountResult("click_downLink_reg_btn", false);
        fragment.openRegisterPage();
        dialog.dismiss();
    }
}
