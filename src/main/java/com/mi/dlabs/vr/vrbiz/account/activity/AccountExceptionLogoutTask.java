/*
 * Runs the logout on the task runner's thread. Once logout() has returned, it posts a
 * DismissDialogTask to the main handler so the loading dialog is closed on the UI thread.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

final class AccountExceptionLogoutTask extends TaskRunner.Task {

    /**
     * Package-visible so DismissDialogTask can check whether this activity is finishing before it
     * dismisses.
     */
    final AccountExceptionDialogActivity activity;
    private LoadingDialog dialog;

    AccountExceptionLogoutTask(final AccountExceptionDialogActivity activity, final LoadingDialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void run() {
        VRBizManager.getInstance2().logout();
        AppContextHolder.getMainHandler().post(DismissDialogTask.create(this, dialog));
    }

}
