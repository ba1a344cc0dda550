/*
 * Focus listener that validates the password field only when the field loses focus; gaining focus
 * does nothing.
 */
package com.xiaomi.passport.ui;

import android.view.View;

final class PasswordFocusChangeListener implements View.OnFocusChangeListener {

    private InputRegisterPasswordFragment fragment;

    PasswordFocusChangeListener(InputRegisterPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            fragment.validatePassword();
        }
    }
}
