/*
 * Handles a dialog button press on the unactivated-account page. It ends the current session and
 * returns to the account welcome screen, replacing this activity.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.getkeepsafe.relinker.AppUtils;
import com.xiaomi.passport.data.SessionManager;

final class UnactivatedWelcomeListener implements DialogInterface.OnClickListener {
    private AccountUnactivatedFragment fragment;

    UnactivatedWelcomeListener(AccountUnactivatedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The session is cleared before leaving, so the welcome screen starts with no session.
        SessionManager.setSession(null);
        Intent accountIntent = AppUtils.buildPassportIntent(fragment.getActivity(), fragment.getActivity().getIntent(), "com.xiaomi.account.action.XIAOMI_ACCOUNT_WELCOME");
        fragment.startActivity(accountIntent);
        fragment.getActivity().finish();
    }
}
