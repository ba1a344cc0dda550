/*
 * Handles the device's reply to a local-video delete command and reports which requested items
 * were removed. On success it collects the paths the reply lists and keeps only those requested
 * items whose localPath appears among them, so the listener gets status 0 with that confirmed
 * subset. A failed channel query gives status 1 and an unsuccessful or missing response gives
 * status 2, both with a null list. RemoteVideoLoader.removeLocalVideos creates it with the items
 * it asked to delete.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRDeleteVideoValue;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

import java.util.ArrayList;
import java.util.List;

final class DeleteLocalVideosCallback implements QueryCallback
{
    private final RemoteVideoLoader controller;
    private final List items;

    private DeleteLocalVideosCallback(RemoteVideoLoader controller, List items)
    {
        this.controller = controller;
        this.items = items;
    }

    public static QueryCallback create(RemoteVideoLoader controller, List items)
    {
        return new DeleteLocalVideosCallback(controller, items);
    }

    @Override
    public final void onQueryFinished(boolean queryState, VRChannelResponse channelResponse, VRChannelUpStreamValue
            data)
    {
        // The cast relies on removeLocalVideos passing VRDeleteVideoValue.class as the result
        // type, and it runs before the state check; a null payload casts to null and is caught by
        // the success test below.
        VRDeleteVideoValue source = (VRDeleteVideoValue) data;

        if (!queryState)
        {
            // The operation of deleting the specified local videos failed because of an error occurred in channel.
            if (controller.listener != null)
                controller.listener.onDeleteLocalVideoList(1, null);
        }
        else
        {
            if (channelResponse != null && channelResponse.isSuccess() && source != null && source.isSuccess())
            {
                // The specified local videos are deleted successfully, return the delete result to the view.
                List<VRDeleteVideoValue.VRDeleteVideoValueItem> data1 = source.data;
                // Example: requested paths a, b and c with a reply listing a and c give a list of
                // those two items; a requested item whose path is absent from the reply is treated
                // as not deleted.
                List<String> localPaths = new ArrayList<>();
                for (VRDeleteVideoValue.VRDeleteVideoValueItem item : data1)
                {
                    localPaths.add(item.p);
                }

                ArrayList<LocalMediaItem> itemArrayList = new ArrayList<>();
                for (Object entry : items)
                {
                    LocalMediaItem item = (LocalMediaItem) entry;
                    // Matching is by exact localPath string, the same field removeLocalVideos put
                    // into the delete parameter.
                    if (localPaths.contains(item.localPath))
                    {
                        // The device reported this item as deleted.
                        itemArrayList.add(item);
                    }
                }

                if (controller.listener != null)
                    controller.listener.onDeleteLocalVideoList(0, itemArrayList);
            }
            else
            {
                // The operation of deleting the specified local videos failed.
                if (controller.listener != null)
                    controller.listener.onDeleteLocalVideoList(2, null);
            }
        }
    }
}
