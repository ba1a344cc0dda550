/*
 * Text watcher for the login form that shows the forgot-password option only while the password
 * field is empty.
 */
package com.xiaomi.passport.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class LoginInputWatcher implements TextWatcher {
    private LoginBaseFragment fragment;

    LoginInputWatcher(LoginBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        // Reads passwordInput rather than the edited text, so whichever field this watches,
        // visibility follows the password box.
        this.fragment.setForgotPasswordVisible(TextUtils.isEmpty(this.fragment.passwordInput.getText().toString()));
    }
}
