/*
 * Callback for a verified registration phone. It opens the registration screen in this app with
 * the user id, the verification ticket and the fragment's own arguments, built by
 * InputRegisterPasswordFragment.createArguments.
 */
package com.xiaomi.passport.ui;

import android.content.Intent;

import com.xiaomi.accountsdk.account.data.PhoneVerifyResult;
import com.xiaomi.passport.verify.VerifyRegisterPhoneTask.ResultCallback;

final class RegisterPasswordCallback implements ResultCallback {
    private LoginBaseFragment fragment;
    private String userId;

    RegisterPasswordCallback(LoginBaseFragment fragment, String userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public final void onVerified(PhoneVerifyResult phoneRegData) {
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
        intent.putExtras(InputRegisterPasswordFragment.createArguments(this.userId, phoneRegData.getTicket(),
                true, this.fragment.getArguments()));
        // Uses the same package restriction and request code 16 as RegisterAccountCallback, so
        // both results come back under one request code.
        intent.setPackage(this.fragment.getActivity().getPackageName());
        this.fragment.startActivityForResult(intent, 16);
    }
}
