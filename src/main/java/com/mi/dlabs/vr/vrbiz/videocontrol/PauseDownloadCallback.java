/*
 * Reports the outcome of a pause-download command for one download id to the loader's listener.
 * The id captured at creation is echoed back with every result code: 0 when both the channel
 * response and its payload succeed, 1 when the channel query failed, and 2 otherwise, so a
 * listener can match the reply to the item it paused.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

final class PauseDownloadCallback implements QueryCallback
{
    private final RemoteVideoLoader controller;
    /**
     * Kept here because the reply is only checked for success and carries no id that this callback
     * reads.
     */
    private final long downloadId;

    private PauseDownloadCallback(RemoteVideoLoader controller, long downloadId)
    {
        this.controller = controller;
        this.downloadId = downloadId;
    }

    public static QueryCallback create(RemoteVideoLoader controller, long downloadId)
    {
        return new PauseDownloadCallback(controller, downloadId);
    }

    @Override
    public final void onQueryFinished(boolean queryState, VRChannelResponse channelResponse, VRChannelUpStreamValue
            data)
    {
        if (!queryState)
        {
            // The operation of pausing the specified downloading video failed because of an error occurred in channel.
            if (controller.listener != null)
                controller.listener.onPauseDownloadById(1, downloadId);
        }
        else
        {
            if (channelResponse != null && channelResponse.isSuccess() && data != null && data.isSuccess())
            {
                // The source downloading video is paused successfully.
                if (controller.listener != null)
                    controller.listener.onPauseDownloadById(0, downloadId);
            }
            else
            {
                // The operation of pausing the specified downloading video failed.
                if (controller.listener != null)
                    controller.listener.onPauseDownloadById(2, downloadId);
            }
        }
    }
}
