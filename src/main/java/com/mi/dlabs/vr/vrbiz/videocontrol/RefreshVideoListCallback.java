package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

/**
 * Handles the device rescan reply. path holds the device id passed in by scanLocalVideos.
 */
final class RefreshVideoListCallback implements QueryCallback
{
    private final RemoteVideoLoader controller;
    private final String path;

    private RefreshVideoListCallback(RemoteVideoLoader controller, String path)
    {
        this.controller = controller;
        this.path = path;
    }

    public static QueryCallback create(RemoteVideoLoader controller, String path)
    {
        return new RefreshVideoListCallback(controller, path);
    }

    @Override
    public final void onQueryFinished(boolean queryState, VRChannelResponse channelResponse, VRChannelUpStreamValue
            data)
    {
        if (!queryState)
        {
            // The operation of refreshing local videos failed because of an error occurred in channel.
            if (controller.listener != null)
                controller.listener.onRefreshVideoList(1);
        }
        else
        {
            // On success onRefreshVideoList is not called. The listener hears about the result
            // only through onGetLocalVideoList from the follow-up query.
            if (channelResponse != null && channelResponse.isSuccess() && data != null && data.isSuccess())
            {
                // The refreshing local videos operation is successful, so start a request to get the
                // latest local video list.
                controller.refreshLocalVideos(path);
            }
            else
            {
                // The operation of refreshing local videos failed.
                if (controller.listener != null)
                    controller.listener.onRefreshVideoList(2);

            }
        }
    }
}
