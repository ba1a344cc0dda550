/*
 * Converts the device's local-video list reply into LocalMediaItem objects and passes them to the
 * listener's onGetLocalVideoList, which takes a status code and two lists. Success sends 0, a
 * fresh empty first list and the converted items as the second list; a failed channel query sends
 * 1 and an unsuccessful response 2, both with null lists. RemoteVideoLoader.refreshLocalVideos
 * creates it, so after a successful scan this is also where the refreshed list arrives.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelLocalVideoListValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

import java.util.ArrayList;
import java.util.List;

final class LocalVideoListCallback implements QueryCallback
{
    private final RemoteVideoLoader controller;

    private LocalVideoListCallback(RemoteVideoLoader controller)
    {
        this.controller = controller;
    }

    public static QueryCallback create(RemoteVideoLoader controller)
    {
        return new LocalVideoListCallback(controller);
    }

    @Override
    public final void onQueryFinished(boolean queryState, VRChannelResponse channelResponse, VRChannelUpStreamValue
            data)
    {
        // The cast matches the VRChannelLocalVideoListValue.class that refreshLocalVideos
        // requests.
        VRChannelLocalVideoListValue source = (VRChannelLocalVideoListValue) data;

        if (!queryState)
        {
            // The operation of querying local videos failed because of an error occurred in channel.
            if (controller.listener != null)
                controller.listener.onGetLocalVideoList(1, null, null);
        }
        else
        {
            if (channelResponse != null && channelResponse.isSuccess() && source != null && source.isSuccess())
            {
                // The local video list returned remotely is successfully transferred back, parse and
                // return to the view.
                List<VRChannelLocalVideoListValue.VRChannelLocalVideoListItem> data1 = source.data;
                List<LocalMediaItem> mediaItems = new ArrayList<>();
                for (VRChannelLocalVideoListValue.VRChannelLocalVideoListItem item : data1)
                {
                    LocalMediaItem mediaItem = new LocalMediaItem(item);
                    mediaItems.add(mediaItem);
                }
                // The first list is always empty on success, so listeners must read the videos
                // from the second argument; items map one-to-one from the reply, in reply order.
                if (controller.listener != null)
                    controller.listener.onGetLocalVideoList(0, new ArrayList<>(), mediaItems);
            }
            else
            {
                // The operation of querying local videos failed.
                if (controller.listener != null)
                    controller.listener.onGetLocalVideoList(2, null, null);
            }
        }

    }
}
