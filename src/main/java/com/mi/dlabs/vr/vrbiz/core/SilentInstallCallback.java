/*
 * Receives the result of one silent APK install started by VRBizManager.reportEvent. It carries
 * the APK path, download id and package name needed to act on that result. A failed install marks
 * the download record, posts an in-process event and sends a permission-guarded broadcast. A
 * successful one removes the downloaded file.
 */
package com.mi.dlabs.vr.vrbiz.core;

import android.content.Intent;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.event.VRSilentInstallFailedEvent;
import com.xiaomi.install.ipc.InstallClient;

import de.greenrobot.event.EventBus;

import java.io.File;

final class SilentInstallCallback implements InstallClient.InstallListener {
    private String apkPath;
    private long downloadId;
    /**
     * Used only on failure, to reach the download request store and mark the record.
     */
    private VRBizManager manager;
    private String packageName;

    SilentInstallCallback(VRBizManager manager, String apkPath, long downloadId, String packageName) {
        this.manager = manager;
        this.apkPath = apkPath;
        this.downloadId = downloadId;
        this.packageName = packageName;
    }

    @Override
    public void onInstallFinish(int code) {
        Logger.info("VRBizManager silent install finish .code=" + code + ", path=" + this.apkPath);
        // Any code other than 1 counts as failure. The record's extra status becomes 2, and the
        // package name goes both to EventBus subscribers and to receivers holding the
        // install-result permission.
        if (code != 1) {
            this.manager.getDownloadRequestBiz().updateExtraStatusByDownloadId(this.downloadId, 2);
            EventBus.getDefault().post(new VRSilentInstallFailedEvent(this.packageName));
            Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.appAutoInstallFailed");
            intent.putExtra("com.mi.dlabs.vrbiz.intent.extra.package", this.packageName);
            AppContextHolder.getContext().sendBroadcast(intent, "com.mi.dlabs.permission.ACCESS_INSTALL_RESULT");
            return;
        }
        File file = new File(this.apkPath);
        // On success the APK is deleted. A file already gone is skipped quietly, and a failed
        // delete is only logged, so no error reaches the caller.
        if (!file.exists()) {
            return;
        }
        if (file.delete()) {
            Logger.info("VRBizManager deleted success, path=" + this.apkPath);
        } else {
            Logger.info("VRBizManager deleted fail, path=" + this.apkPath);
        }
    }
}
