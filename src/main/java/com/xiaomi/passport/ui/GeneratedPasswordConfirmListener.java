/*
 * Dialog button listener that reports that the generated password was used and then submits that
 * same password through the fragment; the button index is ignored.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;

/**
 * Confirms the generated password the dialog showed: reports its use, then submits it.
 */
final class GeneratedPasswordConfirmListener implements DialogInterface.OnClickListener {
    private final InputRegisterPasswordFragment fragment;
    private final String password;

    GeneratedPasswordConfirmListener(InputRegisterPasswordFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Reporting runs first, then the password this listener was built with is submitted.
        InputRegisterPasswordFragment.notifyUseGeneratedPassword(fragment);
        fragment.submitPassword(password);
    }
}
