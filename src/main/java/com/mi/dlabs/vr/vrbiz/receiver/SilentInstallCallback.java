/*
 * Handles the result of a silent install started by DownloadCompleteTask and either records a
 * failure or cleans up, depending on the code. A failed install sets the request's extra status to
 * 2, posts a VRSilentInstallFailedEvent and sends a permission-protected broadcast naming the
 * package. DownloadCompleteTask takes the same steps when no install service exists. A successful
 * install deletes the apk file.
 */
package com.mi.dlabs.vr.vrbiz.receiver;

import android.content.Intent;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.event.VRSilentInstallFailedEvent;
import com.xiaomi.install.ipc.InstallClient;

import de.greenrobot.event.EventBus;

import java.io.File;

final class SilentInstallCallback implements InstallClient.InstallListener {

    /**
     * The task is held only for its downloadId, which keys the database update on failure.
     */
    private DownloadCompleteTask task;
    private File apkFile;
    private DownloadRequestBiz requestBiz;
    private String packageName;

    SilentInstallCallback(final DownloadCompleteTask task,
                                 final File apkFile,
                                 final DownloadRequestBiz requestBiz,
                                 final String packageName) {
        this.task = task;
        this.apkFile = apkFile;
        this.requestBiz = requestBiz;
        this.packageName = packageName;
    }

    @Override
    public final void onInstallFinish(final int code) {
        Logger.info("ThorDownloadManagerBroadcastReceiver"
                + "silent install finish ."
                + "code=" + code
                + ", path=" + apkFile.getAbsolutePath());
        // Only code 1 counts as success. Every other value takes the failure path and leaves the
        // apk file on disk.
        if (code != 1) {
            // update db of install status
            requestBiz.updateExtraStatusByDownloadId(
                    task.downloadId, 2);
            EventBus.getDefault().post(new VRSilentInstallFailedEvent(packageName));
            Logger.debug("ThorBoardGE send install " + packageName);
            final Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.appAutoInstallFailed");
            intent.putExtra("com.mi.dlabs.vrbiz.intent.extra.package", packageName);
            AppContextHolder.getContext().sendBroadcast(
                    intent, "com.mi.dlabs.permission.ACCESS_INSTALL_RESULT");
        } else {
            // A missing file is skipped without logging, and a failed delete is only logged.
            if (apkFile.exists()) {
                if (apkFile.delete()) {
                    Logger.info("ThorDownloadManagerBroadcastReceiver"
                            + "deleted success, "
                            + "path=" + apkFile.getAbsolutePath());
                } else {
                    Logger.info("ThorDownloadManagerBroadcastReceiver"
                            + "deleted fail, "
                            + "path=" + apkFile.getAbsolutePath());
                }
            }
        }
    }
}
