/*
 * Closes the logout loading dialog on the main thread after AccountExceptionLogoutTask finishes.
 * It reaches the activity through the task it was created with.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import com.mi.dlabs.component.mydialog.LoadingDialog;

final class DismissDialogTask implements Runnable {

    private final AccountExceptionLogoutTask task;
    private final LoadingDialog dialog;

    @Override
    public final void run() {
        AccountExceptionLogoutTask task = this.task;
        LoadingDialog dialog = this.dialog;
        // Dismissing is skipped when there is no dialog, when it is already hidden, or when the
        // activity is finishing, so a closing screen is left alone.
        if (dialog != null && dialog.isShowing() && !task.activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    private DismissDialogTask(final AccountExceptionLogoutTask task, final LoadingDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    public static Runnable create(final AccountExceptionLogoutTask task, final LoadingDialog dialog) {
        return new DismissDialogTask(task, dialog);
    }

}
