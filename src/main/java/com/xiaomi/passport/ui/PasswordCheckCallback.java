/*
 * Adapter that takes the password produced by PasswordGenerateTask and passes it, together with
 * the fragment, to the static showGeneratedPasswordDialog.
 */
package com.xiaomi.passport.ui;

import com.xiaomi.passport.verify.PasswordGenerateTask;

final class PasswordCheckCallback implements PasswordGenerateTask.PasswordCallback {

    private InputRegisterPasswordFragment fragment;

    PasswordCheckCallback(InputRegisterPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPasswordGenerated(String password) {
        InputRegisterPasswordFragment.showGeneratedPasswordDialog(fragment, password);
    }
}
