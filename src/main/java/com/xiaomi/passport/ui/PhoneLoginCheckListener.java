/*
 * Ties three fragment controls to a checkbox: checking it enables them and unchecking it disables
 * them.
 */
package com.xiaomi.passport.ui;

import android.widget.CompoundButton;

final class PhoneLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
    private PhoneAccountLoginFragment fragment;


    PhoneLoginCheckListener(PhoneAccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Runs only on changes, so the controls follow the box only after its first toggle.
        fragment.loginButton.setEnabled(isChecked);
        fragment.loginByOtherWaysView.setEnabled(isChecked);
        fragment.registerButton.setEnabled(isChecked);
    }
}
