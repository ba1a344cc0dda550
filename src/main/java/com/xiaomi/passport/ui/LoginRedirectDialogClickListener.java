/*
 * Dialog button listener that moves from password registration to login. It builds the login
 * intent from the current activity and its intent through AppUtils.buildPassportIntent, starts it,
 * and then finishes the activity so the registration screen is closed.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginRedirectDialogClickListener implements DialogInterface.OnClickListener {

    private InputRegisterPasswordFragment fragment;

    LoginRedirectDialogClickListener(InputRegisterPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = com.getkeepsafe.relinker.AppUtils.buildPassportIntent(fragment.getActivity(),
                fragment.getActivity().getIntent(), "com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }
}
