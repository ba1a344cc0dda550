package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

/**
 * Every click on AccountExceptionDialogActivity calls AccountExceptionDialogActivity.access$4400.
 * The clicked view is ignored.
 */
final class AccountExceptionClickListener implements View.OnClickListener {

    private final AccountExceptionDialogActivity activity;

    private AccountExceptionClickListener(final AccountExceptionDialogActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final AccountExceptionDialogActivity activity) {
        return new AccountExceptionClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        AccountExceptionDialogActivity.access$4400(activity);
    }

}
