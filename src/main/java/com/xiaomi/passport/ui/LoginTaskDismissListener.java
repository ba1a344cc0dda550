/*
 * Cancels the given AsyncLoginTask whenever the dialog it is attached to is dismissed, for any
 * reason.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;

final class LoginTaskDismissListener implements DialogInterface.OnDismissListener {

    private AsyncLoginTask loginTask;

    LoginTaskDismissListener(AsyncLoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        loginTask.cancel(true);
    }
}
