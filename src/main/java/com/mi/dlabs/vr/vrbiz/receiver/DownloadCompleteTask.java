/*
 * Finishes one download on a task runner thread: it clears notifications, looks up the stored
 * download request, checks the partial file's length against the recorded total size, then
 * completes the file by kind. Video files are renamed to their downloaded path. App and upgrade
 * files are placed according to device type, recorded in the database and handed to the install
 * service. Each failed check logs and returns early, so a later step runs only after every earlier
 * check has passed. When the install service is available, SilentInstallCallback receives this
 * task and reads its downloadId to report the outcome.
 */
package com.mi.dlabs.vr.vrbiz.receiver;

import android.content.Intent;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.download.VRDownloadManager;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.event.VRSilentInstallFailedEvent;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.xiaomi.install.ipc.InstallClient;

import de.greenrobot.event.EventBus;

import java.io.File;

final class DownloadCompleteTask extends TaskRunner.Task {

    final ThorDownloadManagerBroadcastReceiver receiver;

    /**
     * Download manager id from the completion broadcast; the receiver creates this task only for
     * ids above zero, and SilentInstallCallback reads this field to update the same request row.
     */
    final long downloadId;

    DownloadCompleteTask(final ThorDownloadManagerBroadcastReceiver receiver, final long downloadId) {
        this.receiver = receiver;
        this.downloadId = downloadId;
    }

    @Override
    public final void run() {
        // Both collaborators are taken from the shared VRBizManager instance on each run and are
        // not stored in the task.
        final VRDownloadManager downloadManager = VRBizManager.getInstance2().getDownloadManager();
        final DownloadRequestBiz downloadRequestBiz = VRBizManager.getInstance2().getDownloadRequestBiz();

        // clear the notification
        int downloadIdInt = (int) downloadId;
        // Cancels two notifications: the per-download one, keyed by the id narrowed to int, and
        // the app-wide one, keyed by the package name's hash code. This happens before the success
        // check, so failed downloads lose their notifications too.
        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.cancelNotification(downloadIdInt, AppContextHolder.getContext());
        com.mi.dlabs.vr.vrbiz.uri.CommonUtils.cancelNotification(AppContextHolder.getContext().getPackageName().hashCode(),
                AppContextHolder.getContext());

        // run logic
        if (downloadManager.isDownloadSuccessByDownloadId(downloadId)) {
            // step 1. get download request db info
            final DownloadRequest downloadRequest = downloadRequestBiz.
                    getDownloadRequestByDownloadId(downloadId);
            // A download with no stored request has nothing to finish, so it returns here and
            // leaves its file untouched and unlogged.
            if (downloadRequest == null) {
                return;
            }

            // step 2. get downloading file
            String downloadingFilePath = "";
            // The partial path depends on the kind of request. Videos use the remote id plus the
            // file extension, and apps and upgrades use only the remote id. Any other kind keeps
            // the empty path and returns at the check below.
            if (downloadRequest.isVideo()) {
                downloadingFilePath = AppHelper.getDownloadingFilePath(
                        downloadRequest.getRemoteId(), downloadRequest.getFileExtension());
            } else if (downloadRequest.isApp() || downloadRequest.isAppUpgrade()) {
                downloadingFilePath = AppHelper.getApkDownloadingPath(downloadRequest.getRemoteId());
            }
            if (TextUtils.isEmpty(downloadingFilePath)) {
                return;
            }
            final File downloadingFile = new File(downloadingFilePath);
            // A missing partial file ends the task without touching the database row.
            if (!downloadingFile.exists()) {
                Logger.info("ThorDownloadManagerBroadcastReceiver"
                        + "receive DownloadCompleted but downloadingFile is not exist");
                return;
            }

            // step 3. file check
            if (downloadingFile.length() != downloadRequest.getTotalSize()) {
                // Any length other than getTotalSize counts as corrupt. For example, 1000 bytes on
                // disk against 2048 expected deletes the file and removes the request row, so no
                // later step runs.
                Logger.info("ThorDownloadManagerBroadcastReceiver"
                        + "receive DownloadCompleted but is invalid, "
                        + " f.length=" + downloadingFile.length()
                        + ", originFileSize=" + downloadRequest.getTotalSize()
                        + ", downloadId=" + downloadRequest.getDownloadId());
                // clear invalid file
                downloadingFile.delete();
                // remove db download request bean
                final boolean deletedFromDb = downloadRequestBiz.
                        deleteDownloadRequestByDownloadId(downloadRequest.getDownloadId());
                // The delete result changes only the log message; the task returns either way.
                if (deletedFromDb) {
                    Logger.info("ThorDownloadManagerBroadcastReceiver"
                            + "deleted success download request from db, downloadId="
                            + downloadRequest.getDownloadId());
                } else {
                    Logger.info("ThorDownloadManagerBroadcastReceiver"
                            + "deleted failure download request from db, downloadId="
                            + downloadRequest.getDownloadId());
                }
                return;
            }

            // step 4. different logic for video & app
            if (downloadRequest.isVideo()) {
                // rename
                final String to = AppHelper.getDownloadedFilePath(
                        downloadRequest.getRemoteId(), downloadRequest.getFileExtension());
                // Without a target path, the file stays at its partial path and the status is not
                // updated.
                if (TextUtils.isEmpty(to)) {
                    return;
                }
                // update download status
                downloadRequestBiz.updateDownloadStatusByDownloadId(
                        downloadId, 8);
                // try rename
                final File toFile = new File(to);
                // Any old file at the target is deleted first, because File.renameTo can fail when
                // the destination already exists.
                if (toFile.exists()) {
                    toFile.delete();
                }
                // The status is set to 8 before the rename, so a failed renameTo leaves the row
                // with that status but without an updated local path.
                if (downloadingFile.renameTo(toFile)) {
                    downloadRequestBiz.updateDownloadLocalPathByDownloadId(
                            downloadId, to);
                }
            } else if (downloadRequest.isApp() || downloadRequest.isAppUpgrade()) {
                // update download status
                downloadRequestBiz.updateDownloadStatusByDownloadId(
                        downloadId, 8);

                // step 2. device login check / require login, if is not login then return
                final int deviceType = downloadRequest.getDownloadDeviceType();
                // Device types that need an account stop here while no one is logged in. The
                // status has already been set to 8, and the partial file stays in place.
                if (DeviceRecord.requiresLogin(deviceType)) {
                    if (!VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
                        Logger.info("ThorDownloadManagerBroadcastReceiver"
                                + "download task require login but current is not login, "
                                + "downloadId=" + downloadRequest.getDownloadId()
                                + ", deviceType=" + deviceType);
                        return;
                    }
                }

                // step 3. check package name is empty
                final String packageName = downloadRequest.getPackageName();
                // An empty package name is only logged; the later steps still run with it.
                if (TextUtils.isEmpty(packageName)) {
                    Logger.info("ThorDownloadManagerBroadcastReceiver"
                            + "download task missing package, "
                            + "downloadId=" + downloadRequest.getDownloadId());
                    // continue anyway
                }

                // step 4. get final apk file
                File apkFile = null;
                // Device type 2 passes the partial file to CommonUtils for verification and uses
                // the file it returns. Device type 1 renames the partial file to the path from
                // AppHelper.getApkPath. Any other type returns.
                if (deviceType == 2) {
                    final boolean isPassed = CommonUtils
                            .verifyAndRecordApp(packageName, downloadingFilePath);
                    if (!isPassed) {
                        Logger.info("ThorDownloadManagerBroadcastReceiver"
                                + "download task is not passed for verify, "
                                + "downloadId=" + downloadRequest.getDownloadId());
                        return;
                    } else {
                        // A null result from downloadToFile is caught by the apkFile check after
                        // this branch.
                        apkFile = CommonUtils.downloadToFile(packageName, downloadingFilePath);
                    }
                } else if (deviceType == 1) {
                    final String finalPath = AppHelper.getApkPath(packageName);
                    if (TextUtils.isEmpty(finalPath)) {
                        return;
                    }
                    // try rename
                    apkFile = new File(finalPath);
                    // Any existing apk at the final path is removed first, so the rename can take
                    // its place.
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    boolean isRenameSuccess = downloadingFile.renameTo(apkFile);
                    if (!isRenameSuccess) {
                        Logger.info("ThorDownloadManagerBroadcastReceiver"
                                + "download file rename is failed, "
                                + "downloadId=" + downloadRequest.getDownloadId());
                        return;
                    }
                } else {
                    Logger.info("ThorDownloadManagerBroadcastReceiver"
                            + "download task device is not supported now, "
                            + "downloadId=" + downloadRequest.getDownloadId()
                            + ", deviceType=" + deviceType);
                    return;
                }   // end get final apk file
                // Only the verify branch can reach here with apkFile null, because the rename
                // branch assigns a File before it either returns or continues.
                if (apkFile == null) {
                    Logger.info("ThorDownloadManagerBroadcastReceiver"
                            + "downloaded file is missing, "
                            + "downloadId=" + downloadRequest.getDownloadId()
                            + ", deviceType=" + deviceType);
                    return;
                }

                // remove downloading file
                downloadingFile.delete();

                // update db
                downloadRequestBiz.updateDownloadLocalPathByDownloadId(
                        downloadId, apkFile.getAbsolutePath());

                // step 5. install
                final InstallClient installClient = new InstallClient(
                        AppContextHolder.getContext());
                // Without the install service, the request gets extra status 2 and the failure is
                // announced twice. One notice is an event on the default EventBus, and the other
                // is a broadcast that only receivers holding the install-result permission get.
                // The apk stays on disk.
                if (!installClient.isServiceAvailable()) {
                    Logger.info("ThorDownloadManagerBroadcastReceiver"
                            + "not support silent install");
                    // update db of install status
                    downloadRequestBiz.updateExtraStatusByDownloadId(
                            downloadId, 2);
                    EventBus.getDefault().post(new VRSilentInstallFailedEvent(packageName));
                    Logger.debug("ThorBoardGE send install " + packageName);
                    final Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.appAutoInstallFailed");
                    intent.putExtra("com.mi.dlabs.vrbiz.intent.extra.package", packageName);
                    AppContextHolder.getContext().sendBroadcast(
                            intent, "com.mi.dlabs.permission.ACCESS_INSTALL_RESULT");

                } else {
                    // With the service present, the install result goes to SilentInstallCallback.
                    // It receives this task for its downloadId, together with the apk file, the
                    // request biz and the package name.
                    Logger.info("ThorDownloadManagerBroadcastReceiver"
                            + "support silent install");
                    // start silent install
                    installClient.install(
                            apkFile.getAbsolutePath(),
                            new SilentInstallCallback(this, apkFile, downloadRequestBiz, packageName));

                }   // end step 5. install

            }   // end step 4. different logic for video & app
        }
    }
}
