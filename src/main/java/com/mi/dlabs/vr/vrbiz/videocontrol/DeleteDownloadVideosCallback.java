/*
 * Receives the channel's answer to a delete-downloads command and reports it to the loader's
 * listener with a status code: 1 when the channel query itself failed, 2 when the response or its
 * payload is missing or unsuccessful, and 0 with the original item list on success.
 * RemoteVideoLoader.deleteDownloadVideos creates it and passes the items it asked to delete.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

import java.util.List;

final class DeleteDownloadVideosCallback implements QueryCallback
{
    private final RemoteVideoLoader controller;
    /**
     * The items sent for deletion, handed back unchanged on success; the payload is only checked
     * for success and is not read for per-item results.
     */
    private final List items;

    private DeleteDownloadVideosCallback(RemoteVideoLoader controller, List items)
    {
        this.controller = controller;
        this.items = items;
    }

    public static QueryCallback create(RemoteVideoLoader controller, List items)
    {
        return new DeleteDownloadVideosCallback(controller, items);
    }

    @Override
    public final void onQueryFinished(boolean queryState, VRChannelResponse channelResponse, VRChannelUpStreamValue
            data)
    {
        if (!queryState)
        {
            // The operation of deleting downloading videos failed because of an error occurred in channel.
            if (controller.listener != null)
                controller.listener.onDeleteDownloadVideoList(1, null);
        }
        else
        {
            // All four checks must pass, and a null response or payload counts as failure rather
            // than throwing.
            if (channelResponse != null && channelResponse.isSuccess() && data != null && data.isSuccess())
            {
                // The deleting downloading video list operation is successful.
                if (controller.listener != null)
                    controller.listener.onDeleteDownloadVideoList(0, items);
            }
            else
            {
                // The operation of deleting downloading videos failed.
                if (controller.listener != null)
                    controller.listener.onDeleteDownloadVideoList(2, null);
            }
        }
    }
}
