/*
 * Dispatches download and connectivity broadcasts. A pause caused by insufficient space is written
 * straight to the request database. A completed download goes to DownloadCompleteTask on the app's
 * task runner. A connectivity change starts WifiResumeTask when the active network is wifi and
 * NetworkPauseTask otherwise, so the file and bulk database work runs outside onReceive.
 */
package com.mi.dlabs.vr.vrbiz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

public class ThorDownloadManagerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("com.mi.dlabs.downloads.intent.action.PAUSE_DUE_TO_INSUFFICIENT_SPACE")) {
            // A missing extra yields -1, and ids of zero or below are ignored.
            final long downloadId = intent.getLongExtra("extra_download_id", -1);
            if (downloadId > 0) {
                VRBizManager.getInstance2().getDownloadRequestBiz().setPausedDownloadStatusByDownloadId(downloadId);
            }
        } else if (intent.getAction().equals("com.mi.dlabs.downloads.intent.action.DOWNLOADING_ENOSPC")) {
            // nothing to do
        } else if (intent.getAction().equals("com.mi.dlabs.downloads.intent.action.DOWNLOAD_COMPLETE")) {
            final long downloadId = intent.getLongExtra("extra_download_id", -1);
            if (downloadId > 0) {
                AppContextHolder.getTaskRunner().execute(new DownloadCompleteTask(this, downloadId));
            }
        } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // Every connectivity change queues one of the two tasks, so repeated changes can queue
            // repeated resumes or pauses.
            if (CommonUtils.isActiveNetworkWifi(context)) {
                AppContextHolder.getTaskRunner().execute(new WifiResumeTask(this));
            } else {
                AppContextHolder.getTaskRunner().execute(new NetworkPauseTask(this));
            }
        }
    }   // end onReceive
}
