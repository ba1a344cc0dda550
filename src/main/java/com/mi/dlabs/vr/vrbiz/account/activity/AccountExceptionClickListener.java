/*
 * Turns a click on the account-exception screen into a logout. It shows a loading dialog with the
 * logout text, then hands an AccountExceptionLogoutTask to the shared task runner. That task logs
 * out and posts DismissDialogTask to close the same dialog.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.thor.R;

/**
 * Every click on AccountExceptionDialogActivity starts the logout. The clicked view is ignored.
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
        // The dialog is made before the task so the task can carry it and close it once logout
        // returns. Each click makes a new dialog and a new task.
        LoadingDialog dialog = LoadingDialog.show(activity, activity.getString(R.string.logout_dialog_text), false);
        AppContextHolder.getTaskRunner().execute(new AccountExceptionLogoutTask(activity, dialog));
    }

}
