/*
 * Closes PassportLoginActivity's progressDialog, skipping the call when the dialog is missing or
 * hidden or when the activity is finishing.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

final class PassportDismissDialogTask implements Runnable {

    private PassportLoginActivity activity;

    PassportDismissDialogTask(final PassportLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() &&
                !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
    }

}
