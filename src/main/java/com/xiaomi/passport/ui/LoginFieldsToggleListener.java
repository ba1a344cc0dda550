/*
 * Enables or disables every login and registration control together, following a check box.
 */
package com.xiaomi.passport.ui;

import android.widget.CompoundButton;

final class LoginFieldsToggleListener implements CompoundButton.OnCheckedChangeListener {
    private AccountLoginFragment fragment;

    LoginFieldsToggleListener(AccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box enables all five buttons, and an unchecked box disables all of them.
        fragment.loginButton.setEnabled(isChecked);
        fragment.uplinkRegButton.setEnabled(isChecked);
        fragment.slot1RegButton.setEnabled(isChecked);
        fragment.slot2RegButton.setEnabled(isChecked);
        fragment.downlinkRegButton.setEnabled(isChecked);
        // regByOtherPhoneView can be null, so it is only updated when present.
        if (fragment.regByOtherPhoneView != null) {
            fragment.regByOtherPhoneView.setEnabled(isChecked);
        }
    }
}
