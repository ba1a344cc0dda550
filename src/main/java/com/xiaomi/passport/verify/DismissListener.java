/*
 * Cancels its RegistrationTask, with interruption, whenever the task's progress dialog is
 * dismissed, so closing the dialog stops the pending check.
 */
package com.xiaomi.passport.verify;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    private RegistrationTask task;

    DismissListener(RegistrationTask registrationTask) {
        this.task = registrationTask;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.task.cancel(true);
    }
}
