/*
 * Reports the outcome of a play-online-video query through the owning VideoOperations' listener
 * via onPlayVideo, always with online set to true and the caller's sourceId. A false query flag
 * gives code 1, and a missing or unsuccessful response or payload gives code 2. Only a successful
 * reply forwards the payload's code together with its data object.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRPlayOnlineVideoValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;

final class PlayOnlineVideoCallback implements IronmanChannelQuery.QueryCallback {
    private final VideoOperations operation;
    private final String sourceId;

    private PlayOnlineVideoCallback(VideoOperations operation, String sourceId) {
        this.operation = operation;
        this.sourceId = sourceId;
    }

    public static IronmanChannelQuery.QueryCallback create(VideoOperations operation, String sourceId) {
        return new PlayOnlineVideoCallback(operation, sourceId);
    }

    @Override
    public final void onQueryFinished(boolean b, VRChannelResponse response, VRChannelUpStreamValue upOs) {
        // The cast comes before the checks; a null payload becomes a null value and falls into the
        // code 2 branch.
        VRPlayOnlineVideoValue value = (VRPlayOnlineVideoValue) upOs;
        if (!b) {
            if (this.operation.listener != null) {
                this.operation.listener.onPlayVideo(1, null, true, this.sourceId);
            }
            return;
        }
        if (response == null || !response.isSuccess() || value == null) {
            if (this.operation.listener != null) {
                this.operation.listener.onPlayVideo(2, null, true, this.sourceId);
            }
            return;
        }

        if (this.operation.listener != null) {
            // Unlike the failure branches, which pass null, this passes the payload's data through
            // as the play result.
            this.operation.listener.onPlayVideo(value.code, value.data, true, this.sourceId);
        }
    }
}
