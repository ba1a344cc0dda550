/*
 * Handles each periodic status reply from QueryStatusTask. A valid report clears the retry
 * counters and either updates progress or cancels the upgrade. A failed reply, or one without
 * data, goes to retryQuery, which may end polling after eight misses.
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelOTAInfoValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.device.OtaDownloadState;

final class QueryStatusCallback implements IronmanChannelQuery.QueryCallback {

    private final OTAUpgradeManager manager;

    private QueryStatusCallback(OTAUpgradeManager manager) {
        this.manager = manager;
    }

    public static IronmanChannelQuery.QueryCallback create(OTAUpgradeManager manager) {
        return new QueryStatusCallback(manager);
    }

    @Override
    public void onQueryFinished(boolean success, VRChannelResponse response, VRChannelUpStreamValue value) {
        VRChannelOTAInfoValue otaInfoValue = (VRChannelOTAInfoValue) value;
        // The success flag, the response and the OTA value must all be valid; anything else counts
        // as one failed attempt.
        if (success && response != null && response.isSuccess() && otaInfoValue != null && otaInfoValue.isSuccess()) {
            Logger.log("OTAUpgradeManager: query ota status response: " + response.originalJsonStr);
            // Any good reply restarts both counts, so only an unbroken run of 8 failures ends
            // polling.
            manager.remoteRetryCount = 0;
            manager.localRetryCount = 0;
            VRChannelOTAInfoValue.VRChannelOTAInfoValueItem item = otaInfoValue.data;
            if (item != null) {
                OtaDownloadState state = new OtaDownloadState(item);
                // Polling is not re-armed here; PollHandler re-posts its own message, so only
                // cancel or a final status stops it.
                if (!state.initialized) {
                    manager.updateStatus(state.status, state.downloadedSize, state.totalSize);
                } else {
                    manager.cancel();
                }
            } else {
                // A valid reply that carries no data also counts as a failed attempt.
                manager.retryQuery();
            }
        } else {
            manager.retryQuery();
        }
    }

}
