/*
 * Handles the reply to the single query started by start(). A valid report in an uninitialized
 * state updates the manager and starts both polling loops. An initialized state cancels the
 * upgrade, and any other outcome still starts the loops.
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelOTAInfoValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.device.OtaDownloadState;

final class QueryAndDeleteCallback implements IronmanChannelQuery.QueryCallback {

    private final OTAUpgradeManager manager;


    private QueryAndDeleteCallback(OTAUpgradeManager manager) {
        this.manager = manager;
    }

    public static IronmanChannelQuery.QueryCallback create(OTAUpgradeManager manager) {
        return new QueryAndDeleteCallback(manager);
    }

    @Override
    public void onQueryFinished(boolean success, VRChannelResponse response, VRChannelUpStreamValue value) {
        VRChannelOTAInfoValue otaInfoValue = (VRChannelOTAInfoValue) value;
        // Unlike QueryStatusCallback, this ignores the success flag and leaves the retry counters
        // untouched.
        if (response != null && response.isSuccess() && otaInfoValue != null && otaInfoValue.isSuccess()) {

            Logger.log("OTAUpgradeManager: query and delete ota status return" + response.originalJsonStr);

            VRChannelOTAInfoValue.VRChannelOTAInfoValueItem item = otaInfoValue.data;
            if (item != null) {
                OtaDownloadState state = new OtaDownloadState(item);
                // The state is read from the reply item; only the uninitialized case passes status
                // and sizes on.
                if (!state.initialized) {
                    manager.updateStatus(state.status, state.downloadedSize, state.totalSize);
                    // Polling starts only from this callback, so every branch except cancel must
                    // arm both loops, or start() would leave the manager idle.
                    manager.scheduleQuery();
                    manager.scheduleSend();
                } else {
                    // cancel posts CANCEL and runs resetState, so no loop is armed.
                    manager.cancel();
                }
            } else {
                // A successful reply without data still starts polling, leaving later status
                // queries to report progress.
                manager.scheduleQuery();
                manager.scheduleSend();
            }
        } else {
            manager.scheduleQuery();
            manager.scheduleSend();
        }
    }
}
