/*
 * Reports the outcome of a resume-download query as one code through onResumeDownloadVideo on the
 * owning VideoOperations' listener. The code is 1 when the query flag is false, 2 when the
 * response is missing, unsuccessful or has no payload, and otherwise the payload's own code.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;

final class ResumeVideoCallback implements IronmanChannelQuery.QueryCallback {
    private final VideoOperations operation;

    private ResumeVideoCallback(VideoOperations operation) {
        this.operation = operation;
    }

    /**
     * Factory used by resumeDownload; the listener is read from the operation only once the reply
     * comes in.
     */
    public static IronmanChannelQuery.QueryCallback create(VideoOperations operation) {
        return new ResumeVideoCallback(operation);
    }

    @Override
    public final void onQueryFinished(boolean b, VRChannelResponse response, VRChannelUpStreamValue upOs) {
        if (!b) {
            if (this.operation.listener != null) {
                this.operation.listener.onResumeDownloadVideo(1);
            }
            return;
        }

        if (response == null || !response.isSuccess() || upOs == null) {
            if (this.operation.listener != null) {
                this.operation.listener.onResumeDownloadVideo(2);
            }
            return;
        }

        if (this.operation.listener != null) {
            this.operation.listener.onResumeDownloadVideo(upOs.code);
        }
    }
}
