/*
 * Resumes every paused download when the receiver sees a wifi connection. It gets all paused
 * request ids from the download biz, resumes them in the download manager, and then updates the
 * app manager's download status for the same ids.
 */
package com.mi.dlabs.vr.vrbiz.receiver;

import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

final class WifiResumeTask
        extends TaskRunner.Task {

    WifiResumeTask(final ThorDownloadManagerBroadcastReceiver receiver) {
    }

    @Override
    public final void run() {
        final VRBizManager manager = VRBizManager.getInstance2();
        final long[] downloadIds = manager.getDownloadRequestBiz().getAllPausedRequestDownloadIds();
        manager.getDownloadManager().resumeByDownloadId(downloadIds);
        manager.getMyAppManager().resumeDownloadStatusOnly(downloadIds);
        Logger.debug("ThorDownloadManagerBroadcastReceiver"
                + "network changed, current network is wifi, resume all downloadrequest");
    }
}
