/*
 * Shows a registration-failed dialog when the password task calls back. The generated string
 * becomes the message, and a neutral button lets the user register with another phone.
 */
package com.xiaomi.passport.ui;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.verify.PasswordGenerateTask.PasswordCallback;
import com.xiaomi.passport.widget.AppDialog.AppDialogBuilder;

final class RegisterFailedCallback implements PasswordCallback {
    /**
     * Package-visible so that UsingOtherPhoneClickListener can reach the fragment through this
     * callback.
     */
    final LoginBaseFragment fragment;

    RegisterFailedCallback(LoginBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPasswordGenerated(String password) {
        new AppDialogBuilder(this.fragment.getActivity())
                .setTitle(R.string.passport_reg_failed).setMessage(password)
                .setNeutralButton(R.string.passport_reg_btn_using_other_phone, new UsingOtherPhoneClickListener(this)).create().show();
    }
}
