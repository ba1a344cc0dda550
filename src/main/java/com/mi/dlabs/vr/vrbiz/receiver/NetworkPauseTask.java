/*
 * Pauses every request the download biz reports as downloading, passing all their ids to the
 * download manager in one call. The receiver runs it on the task runner whenever a connectivity
 * change finds the active network is not wifi.
 */
package com.mi.dlabs.vr.vrbiz.receiver;

import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

final class NetworkPauseTask
        extends TaskRunner.Task {

    NetworkPauseTask(final ThorDownloadManagerBroadcastReceiver receiver) {
    }

    @Override
    public final void run() {
        final VRBizManager manager = VRBizManager.getInstance2();
        final long[] downloadIds = manager.getDownloadRequestBiz().getAllDownloadingRequestDownloadIds();
        manager.getDownloadManager().pauseByDownloadId(downloadIds);
        Logger.debug("ThorDownloadManagerBroadcastReceiver"
                + "network changed, current network is not wifi, pause all downloadrequest");
    }
}
