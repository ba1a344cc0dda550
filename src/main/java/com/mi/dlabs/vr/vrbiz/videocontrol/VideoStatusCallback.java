/*
 * Asks a device for the state of one download and hands the listener a code, status, download id,
 * whole-number percentage and local path. A false query flag gives code 1. A missing or
 * unsuccessful response, or a payload that is missing or reports failure, gives code 2 with zeros
 * and an empty path.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRGetVideoStatusValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;

/**
 * Get video download status callback.
 */
final class VideoStatusCallback implements IronmanChannelQuery.QueryCallback {
    private final VideoOperations operation;

    private VideoStatusCallback(VideoOperations operation) {
        this.operation = operation;
    }

    public static IronmanChannelQuery.QueryCallback create(VideoOperations operation) {
        return new VideoStatusCallback(operation);
    }

    @Override
    public final void onQueryFinished(boolean b, VRChannelResponse response, VRChannelUpStreamValue upOs) {
        VRGetVideoStatusValue value = (VRGetVideoStatusValue) upOs;

        if (!b) {
            if (this.operation.listener != null) {
                this.operation.listener.onGetVideoStatus(1, 0, 0, 0, "");
            }
            return;
        }
        // Unlike the other callbacks, the payload's own isSuccess is also required here.
        if (response == null || !response.isSuccess() || value == null || !value.isSuccess()) {
            if (this.operation.listener != null) {
                this.operation.listener.onGetVideoStatus(2, 0, 0, 0, "");
            }
            return;
        }

        VRGetVideoStatusValue.VRGetVideoStatusValueItem item = value.data;
        if (this.operation.listener != null) {
            // Float division then an int cast that truncates: 250 of 1000 gives 0.25 × 100 = 25,
            // and 999 of 1000 gives 99. A zero totalSize makes the quotient infinite, cast to
            // Integer.MAX_VALUE, or NaN when nothing is downloaded, cast to 0.
            int percentage = (int) ((item.downloadedSize / (float) item.totalSize) * (float) 100);
            // Success always reports code 0, not the payload's code.
            this.operation.listener.onGetVideoStatus(0, item.status, item.downloadId, percentage, item.localPath);
        }
    }
}
