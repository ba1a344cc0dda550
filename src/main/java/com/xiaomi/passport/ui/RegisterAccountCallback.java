/*
 * Callback for a verified registration phone. It opens the account-registration screen inside this
 * app, passing the account id, account name, ticket, user id and the fragment's own arguments
 * through AccountRecycleFragment.createArguments.
 */
package com.xiaomi.passport.ui;

import android.content.Intent;

import com.xiaomi.accountsdk.account.data.PhoneVerifyResult;
import com.xiaomi.passport.verify.VerifyRegisterPhoneTask.ResultCallback;

final class RegisterAccountCallback implements ResultCallback {
    private LoginBaseFragment fragment;
    private String userId;

    RegisterAccountCallback(LoginBaseFragment fragment, String userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public final void onVerified(PhoneVerifyResult phoneRegData) {
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
        intent.putExtras(AccountRecycleFragment.createArguments(phoneRegData.getAccountId(), phoneRegData.getAccountName(),
                phoneRegData.getTicket(), this.userId, true, this.fragment.getArguments()));
        // setPackage keeps the implicit action inside this app's package. Request code 16
        // identifies the result when it returns to the fragment.
        intent.setPackage(this.fragment.getActivity().getPackageName());
        this.fragment.startActivityForResult(intent, 16);
    }
}
