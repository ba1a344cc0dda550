/*
 * Runs after a VR-only package is installed. It grants the package permissions through the VR
 * service client, then deletes the package's downloaded APK if that file still exists. If the
 * component holder is available, it also records the install for a logged-in account and resets
 * the extra status of the package's latest download request to 0. The steps run in this order
 * within a single run on the task runner.
 */
package com.mi.dlabs.vr.commonbiz.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.sdk.VrServiceClient;

import java.io.File;

final class AppInstalledTask extends TaskRunner.Task {
    private Context context;
    private String packageName;

    AppInstalledTask(VRAppInstallationBroadcastReceiver vRAppInstallationBroadcastReceiver, Context context, String packageName) {
        super();
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // The grant comes first, so it happens whether or not the APK or account steps below find
        // anything to do.
        VrServiceClient.getInstance(this.context).grantPermissionsForApp(this.packageName);
        String installedAppApkPath = AppHelper.getApkPath(this.packageName);
        // When AppHelper returns no path, nothing is deleted. The boolean result of delete is not
        // checked.
        if (!TextUtils.isEmpty(installedAppApkPath)) {
            File file = new File(installedAppApkPath);
            if (file.exists()) {
                Logger.debug("thor app installed detected, delete apk file : " + installedAppApkPath);
                file.delete();
            }
        }
        AppComponentHolder components = AppComponentHolder.getInstance();
        if (components != null) {
            AccountProvider accountManager = components.getAccountManager();
            if (accountManager.isLoggedIn()) {
                // The record holds the package name, the remote id looked up by package name, and
                // the account token as uuid. AppRemovedTask later deletes it by package name and
                // token.
                LocalInstalledAppCheckedInfo localInstalledAppInfo = new LocalInstalledAppCheckedInfo();
                localInstalledAppInfo.setPackageName(this.packageName);
                localInstalledAppInfo.setRemoteId(components.getAppSummaryInfoBiz().getAppRemoteIdByPackageName(this.packageName));
                localInstalledAppInfo.setUuid(accountManager.getToken());
                components.getLocalInstalledAppCheckedInfoBiz().insertLocalInstalledAppCheckedInfo(localInstalledAppInfo);
            }
            DownloadRequestBiz downloadRequestBiz = components.getDownloadRequestBiz();
            // Only the newest request for this package is touched; older requests keep their
            // status. This step runs whether or not the user is logged in.
            DownloadRequest latestRequest = DownloadRequestBiz.getLatestDownloadRequestForPackageName(this.packageName);
            if (latestRequest != null) {
                downloadRequestBiz.updateExtraStatusByDownloadId(latestRequest.getDownloadId(), 0);
            }
        }
    }
}
