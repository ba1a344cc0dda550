/*
 * Runs after any package is removed. For a logged-in account, it deletes the install record
 * AppInstalledTask stored for that package, matched by package name and the current token.
 */
package com.mi.dlabs.vr.commonbiz.receiver;

import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;

final class AppRemovedTask extends TaskRunner.Task {
    private String packageName;

    AppRemovedTask(VRAppInstallationBroadcastReceiver vRAppInstallationBroadcastReceiver, String str) {
        super();
        this.packageName = str;
    }

    @Override
    public final void run() {
        AppComponentHolder components = AppComponentHolder.getInstance();
        if (components != null) {
            AccountProvider accountManager = components.getAccountManager();
            // blockingFirst makes the worker thread wait for the existence query's first value.
            // The delete runs only when a record is reported.
            if (accountManager.isLoggedIn() && ((Boolean) components.getLocalInstalledAppCheckedInfoManager().isExistLocalInstalledAppCheckedInfo(this.packageName).blockingFirst()).booleanValue()) {
                components.getLocalInstalledAppCheckedInfoBiz().deletedLocalInstalledAppCheckedInfo(this.packageName, accountManager.getToken());
            }
        }
    }
}
