/*
 * Handles a dialog button press by sending the user to the account login screen. It builds the
 * login intent from the host activity's own intent, starts it, and then closes the current
 * activity.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.getkeepsafe.relinker.AppUtils;

final class AccountLoginRedirectListener implements DialogInterface.OnClickListener {
    private RegisteredNotRecycledPhoneLoginFragment fragment;

    AccountLoginRedirectListener(RegisteredNotRecycledPhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The current activity's intent is passed in so that the login screen can be built from
        // whatever the current flow was started with.
        Intent accountIntent = AppUtils.buildPassportIntent(fragment.getActivity(), fragment.getActivity().getIntent(), "com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
        fragment.startActivity(accountIntent);
        // Finishing after starting the login screen means Back from the login screen does not come
        // back to this dialog's page.
        fragment.getActivity().finish();
    }
}
