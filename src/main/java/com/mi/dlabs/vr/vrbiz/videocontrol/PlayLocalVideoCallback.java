/*
 * Reports the outcome of a play-local-video query through the owning VideoOperations' listener via
 * onPlayVideo. It sends code 1 when the query flag is false and code 2 when the response or
 * payload is missing or unsuccessful. Otherwise it sends the payload's code, always with online
 * set to false.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;

final class PlayLocalVideoCallback implements IronmanChannelQuery.QueryCallback {
    private final VideoOperations operation;
    /**
     * Echoed back unchanged in each onPlayVideo call, whatever the outcome.
     */
    private final String sourceId;

    private PlayLocalVideoCallback(VideoOperations operation, String sourceId) {
        this.operation = operation;
        this.sourceId = sourceId;
    }

    public static IronmanChannelQuery.QueryCallback create(VideoOperations operation, String sourceId) {
        return new PlayLocalVideoCallback(operation, sourceId);
    }

    @Override
    public final void onQueryFinished(boolean b, VRChannelResponse response, VRChannelUpStreamValue upOs) {
        if (!b) {
            if (this.operation.listener != null) {
                this.operation.listener.onPlayVideo(1, null, false, this.sourceId);
            }
            return;
        }
        if (response == null || !response.isSuccess() || upOs == null) {
            if (this.operation.listener != null) {
                this.operation.listener.onPlayVideo(2, null, false, this.sourceId);
            }
            return;
        }

        if (this.operation.listener != null) {
            // Local playback carries no result object, so null is passed even on success.
            this.operation.listener.onPlayVideo(upOs.code, null, false, this.sourceId);
        }
    }
}
