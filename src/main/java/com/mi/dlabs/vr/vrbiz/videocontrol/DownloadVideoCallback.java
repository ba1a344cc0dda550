/*
 * Turns the reply to a start-download query into one onStartDownloadVideo call on the listener of
 * the owning VideoOperations, passing a status code and a download id. Code 1 means the query flag
 * came back false. Code 2 means the response or payload was missing or unsuccessful. Otherwise the
 * payload's own code and download id are passed on.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRDownloadVideoValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;

final class DownloadVideoCallback implements IronmanChannelQuery.QueryCallback {
    private final VideoOperations operation;

    private DownloadVideoCallback(VideoOperations operation) {
        this.operation = operation;
    }

    public static IronmanChannelQuery.QueryCallback create(VideoOperations operation) {
        return new DownloadVideoCallback(operation);
    }

    @Override
    public final void onQueryFinished(boolean b, VRChannelResponse response, VRChannelUpStreamValue upOs) {
        // The cast runs before any check; a null payload casts to null and is caught by the second
        // check.
        VRDownloadVideoValue value = (VRDownloadVideoValue) upOs;
        if (!b) {
            if (this.operation.listener != null) {
                this.operation.listener.onStartDownloadVideo(1, 0);
            }
            return;
        }

        if (response == null || !response.isSuccess() || value == null) {
            if (this.operation.listener != null) {
                this.operation.listener.onStartDownloadVideo(2, 0);
            }
            return;
        }

        VRDownloadVideoValue.VRDownloadVideoValueItem item = value.data;
        if (this.operation.listener != null) {
            // A payload without a data item still reports its code, with download id 0.
            this.operation.listener.onStartDownloadVideo(value.code, item != null ? item.downloadId : 0);
        }
    }
}
