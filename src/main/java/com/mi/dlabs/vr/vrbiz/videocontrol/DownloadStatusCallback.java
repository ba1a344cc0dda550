/*
 * Turns the device's download-status reply into LocalMediaItem objects for the listener. Each
 * status entry is wrapped first in a DownloadRequest and then in a LocalMediaItem, in reply order,
 * and the list goes out with status 0. A failed channel query reports 1 and a missing or
 * unsuccessful response reports 2, each with a null list. RemoteVideoLoader.loadDownloadVideos
 * creates one callback per request.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDownloadStatusValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

import java.util.ArrayList;
import java.util.List;

final class DownloadStatusCallback implements QueryCallback
{
    private final RemoteVideoLoader controller;

    private DownloadStatusCallback(RemoteVideoLoader controller)
    {
        this.controller = controller;
    }

    public static QueryCallback create(RemoteVideoLoader controller)
    {
        return new DownloadStatusCallback(controller);
    }


    @Override
    public final void onQueryFinished(boolean queryState, VRChannelResponse channelResponse, VRChannelUpStreamValue data)
    {
        // Relies on loadDownloadVideos passing VRChannelDownloadStatusValue.class as the result
        // type; any other payload type would fail this cast with a ClassCastException.
        VRChannelDownloadStatusValue source = (VRChannelDownloadStatusValue) data;

        if (!queryState)
        {
            // The operation of querying downloading videos failed because of an error occurred in channel.
            if (controller.listener != null)
                controller.listener.onGetDownloadVideoList(1, null);
        }
        else
        {
            if (channelResponse != null && channelResponse.isSuccess() && source != null && source.isSuccess())
            {
                List<VRChannelDownloadStatusValue.VRChannelDownloadStatusItem> data1 = source.data;
                List<LocalMediaItem> mediaItems = new ArrayList<>();

                // The downloading videos list returned remotely is successfully transferred back, parse and
                // return to the view.
                for (VRChannelDownloadStatusValue.VRChannelDownloadStatusItem item : data1)
                {
                    // The status item is first mapped to a DownloadRequest because the
                    // LocalMediaItem built next takes that request, not the raw status item.
                    DownloadRequest request = new DownloadRequest(item);
                    LocalMediaItem mediaItem = new LocalMediaItem(request);
                    mediaItems.add(mediaItem);
                }
                // An empty status list still produces status 0 with an empty list, not null, so
                // listeners can tell "no downloads" apart from a failure.
                if (controller.listener != null)
                    controller.listener.onGetDownloadVideoList(0, mediaItems);
            }
            else
            {
                // The operation of querying downloading videos failed.
                if (controller.listener != null)
                    controller.listener.onGetDownloadVideoList(2, null);
            }
        }
    }
}
