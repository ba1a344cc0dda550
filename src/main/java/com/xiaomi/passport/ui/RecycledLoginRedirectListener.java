package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.getkeepsafe.relinker.a_2;

/**
 * Replaces the recycle page with the account login screen.
 */
final class RecycledLoginRedirectListener implements DialogInterface.OnClickListener {
    private AccountRecycleFragment fragment;

    RecycledLoginRedirectListener(AccountRecycleFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent accountIntent = a_2.a(fragment.getActivity(), fragment.getActivity().getIntent(), "com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
        fragment.startActivity(accountIntent);
        // Finishing keeps back navigation from returning to the recycle page.
        fragment.getActivity().finish();
    }
}
