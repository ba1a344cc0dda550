/*
 * Dialog button listener for a retry: it first closes the verify-code dialog, then submits again
 * the same password captured when the listener was built.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;

final class PasswordRetryDialogClickListener implements DialogInterface.OnClickListener {

    private InputRegisterPasswordFragment fragment;
    private String password;

    PasswordRetryDialogClickListener(InputRegisterPasswordFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.dismissVerifyCodeDialog();
        fragment.submitPassword(password);
    }
}
