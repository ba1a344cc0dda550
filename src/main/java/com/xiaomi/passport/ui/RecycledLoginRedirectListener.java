/*
 * Handles a dialog button press on the recycled-phone page. It opens the account login screen,
 * built from the host activity's intent, and then finishes this activity so Back does not return
 * here.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.getkeepsafe.relinker.AppUtils;

final class RecycledLoginRedirectListener implements DialogInterface.OnClickListener {
    private AccountRecycleFragment fragment;

    RecycledLoginRedirectListener(AccountRecycleFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent accountIntent = AppUtils.buildPassportIntent(fragment.getActivity(), fragment.getActivity().getIntent(), "com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
        fragment.startActivity(accountIntent);
        fragment.getActivity().finish();
    }
}
