package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

/**
 * Reports whether the device accepted the play command. Status: 0 success, 1 channel error, 2
 * failure. Success only means the reply reported success, and it carries no playback state.
 */
final class PlayVideoCallback implements QueryCallback
{
    private final RemoteVideoLoader controller;

    private PlayVideoCallback(RemoteVideoLoader controller)
    {
        this.controller = controller;
    }

    public static QueryCallback create(RemoteVideoLoader controller)
    {
        return new PlayVideoCallback(controller);
    }

    @Override
    public final void onQueryFinished(boolean queryState, VRChannelResponse channelResponse, VRChannelUpStreamValue
            data)
    {
        if (!queryState)
        {
            // The operation of notifying the device loading and playing the specified local video failed
            // because of an error occurred in channel.
            if (controller.listener != null)
                controller.listener.onPlayVideo(1);
        }
        else
        {
            // A null response or payload, or either one reporting failure, gives status 2.
            if (channelResponse != null && channelResponse.isSuccess() && data != null && data.isSuccess())
            {
                // The operation of notifying the device loading and playing the specified local video is successful.
                if (controller.listener != null)
                    controller.listener.onPlayVideo(0);
            }
            else
            {
                // The operation of notifying the device loading and playing the specified local video failed.
                if (controller.listener != null)
                    controller.listener.onPlayVideo(2);
            }
        }
    }
}
