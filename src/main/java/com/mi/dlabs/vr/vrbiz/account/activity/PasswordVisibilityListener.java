/*
 * Switches PassportLoginActivity's password field between visible and hidden text when the checked
 * state changes. The button argument is never read, so PassportToggleClickListener can call this
 * with null.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.text.InputType;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    private PassportLoginActivity activity;

    PasswordVisibilityListener(final PassportLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The length is read before setInputType, which can move the cursor, so setSelection puts
        // the cursor back at the end. For example, with 8 characters it returns to position 8.
        final int length = activity.passwordEditor.getText().length();
        if (isChecked) {
            activity.passwordEditor.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            activity.passwordEditor.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        activity.passwordEditor.setSelection(length);
    }

}
