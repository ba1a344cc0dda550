/*
 * Sends video-management commands to a remote device over IronmanChannelQuery and routes each
 * reply to a matching callback class. Each public method builds a request string and a command key
 * from CommonVideoOperations, then issues one queryDataForSingleCommand with the result class to
 * parse into and a callback created with this loader. The callback later reads this loader's
 * inherited listener and reports a status code. Scanning chains two queries:
 * RefreshVideoListCallback, on success, calls refreshLocalVideos to fetch the new list.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDownloadStatusValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelLocalVideoListValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRDeleteVideoParameter;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRDeleteVideoValue;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;
import com.mi.dlabs.vr.vrbiz.download.VideoListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of {@link VideoListPresenter}. Uses {@link IronmanChannelQuery} to query and control videos
 * on the remote device.
 */
public final class RemoteVideoLoader extends VideoListPresenter
{
    /**
     * Construct a new {@link RemoteVideoLoader}.
     *
     * @param listener The callback to obtain the result.
     */
    public RemoteVideoLoader(VideoListPresenter.VideoListListener listener)
    {
        // The superclass keeps the listener that every callback here reads as controller.listener;
        // it may be null, and the callbacks check for that before each report.
        super(listener);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Call {@link IronmanChannelQuery#queryDataForSingleCommand} to query the local video list of the given device.
     */
    @Override
    public final void refreshLocalVideos(String deviceId)
    {
        // The same key serves as the command inside the request and as both key arguments of the
        // query.
        String command = CommonVideoOperations.buildChannelKey("localVideos", null);

        // An empty key yields a null command list, and Gson serializes null to the text null,
        // which would then be sent as the request.
        VRCommandList commandList = TextUtils.isEmpty(command) ? null :
                CommonVideoOperations.buildCommandList(command, true);
        // HTML escaping is turned off so characters such as <, >, = and & in the command stay
        // literal in the JSON instead of becoming unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String request = gson.toJson(commandList);

        String commandType = CommonVideoOperations.buildChannelKey("localVideos", null);
        // The result class tells the channel how to parse the reply and must match the cast in
        // LocalVideoListCallback.
        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                request, commandType, commandType,
                Timeouts.ONE_SECOND_MILLIS, 30,
                VRChannelLocalVideoListValue.class, LocalVideoListCallback.create(this));
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Call {@link IronmanChannelQuery#queryDataForSingleCommand} to query remote downloading videos.
     */
    @Override
    public final void loadDownloadVideos(String deviceId)
    {
        // Request and key come from the download-status helpers with the same arguments, so both
        // describe the same query.
        String request = CommonVideoOperations.downloadStatusJson(2, null);

        String videoDownloadUrl = CommonVideoOperations.downloadStatusCommand(2, null);

        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                request, videoDownloadUrl, videoDownloadUrl,
                Timeouts.ONE_SECOND_MILLIS, 30,
                VRChannelDownloadStatusValue.class, DownloadStatusCallback.create(this));
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Call {@link IronmanChannelQuery#queryDataForSingleCommand} to remove all given local videos remotely.
     */
    @Override
    public final void removeLocalVideos(String deviceId, List<LocalMediaItem> items)
    {
        // An empty list returns without sending anything, so in that case the listener gets no
        // onDeleteLocalVideoList call at all.
        if (items.isEmpty())
            return;

        VRDeleteVideoParameter deleteVideoParameter = new VRDeleteVideoParameter();

        List<VRDeleteVideoParameter.VRDeleteVideoParameterItem> newItems = new ArrayList<>();

        // Each item contributes only its localPath, the field DeleteLocalVideosCallback later
        // compares against the paths in the reply.
        for (LocalMediaItem item : items)
        {
            VRDeleteVideoParameter.VRDeleteVideoParameterItem item1 = new VRDeleteVideoParameter
                    .VRDeleteVideoParameterItem();
            item1.p = item.localPath;
            newItems.add(item1);
        }

        deleteVideoParameter.l = newItems;

        String command = CommonVideoOperations.deleteVideosCommand(deleteVideoParameter);

        VRCommandList commandList = TextUtils.isEmpty(command) ? null :
                CommonVideoOperations.buildCommandList(command, true);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String request = gson.toJson(commandList);

        String commandType = CommonVideoOperations.deleteVideosCommand(deleteVideoParameter);
        // The original items go to the callback, which returns only those whose paths the reply
        // confirms.
        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                request, commandType, commandType,
                Timeouts.ONE_SECOND_MILLIS, 30,
                VRDeleteVideoValue.class, DeleteLocalVideosCallback.create(this, items));
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Call {@link IronmanChannelQuery#queryDataForSingleCommand} to delete downloading videos.
     */
    @Override
    public final void deleteDownloadVideos(String deviceId, List<LocalMediaItem> items, boolean removeFailedVideos)
    {
        // Empty input is ignored without any listener call.
        if (items.isEmpty())
            return;

        // Convert the video items to download id list.
        ArrayList<String> downloadIds = new ArrayList<>();

        for (LocalMediaItem video : items)
        {
            // Ids are sent as decimal strings; for example, download 42 becomes "42".
            downloadIds.add(String.valueOf(video.downloadId));
        }

        // The removeFailedVideos flag is passed unchanged to both the request and the command key.
        String request = CommonVideoOperations.deleteDownloadJson(downloadIds, removeFailedVideos, true);

        String videoDeleteUrl = CommonVideoOperations.deleteDownloadCommand(downloadIds, removeFailedVideos);

        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                request, videoDeleteUrl, videoDeleteUrl,
                Timeouts.ONE_SECOND_MILLIS, 30,
                VRChannelUpStreamValue.class, DeleteDownloadVideosCallback.create(this, items));
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Call {@link IronmanChannelQuery#queryDataForSingleCommand} to pause the given download.
     */
    @Override
    public final void pauseDownloadById(String deviceId, long downloadId)
    {
        // The single id is wrapped in a one-element list because the pause helpers take a list of
        // string ids.
        ArrayList<String> downloadIds = new ArrayList<>();
        downloadIds.add(String.valueOf(downloadId));

        String request = CommonVideoOperations.pauseDownloadJson(downloadIds, true);

        String videoPauseUrl = CommonVideoOperations.pauseDownloadCommand(downloadIds);

        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                request, videoPauseUrl, videoPauseUrl,
                Timeouts.ONE_SECOND_MILLIS, 30,
                VRChannelUpStreamValue.class, PauseDownloadCallback.create(this, downloadId));
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Call {@link IronmanChannelQuery#queryDataForSingleCommand} to resume the given download.
     */
    @Override
    public final void resumeDownloadById(String deviceId, long downloadId)
    {
        // Mirrors pauseDownloadById, using the resume helpers and callback instead.
        ArrayList<String> downloadIds = new ArrayList<>();
        downloadIds.add(String.valueOf(downloadId));

        String request = CommonVideoOperations.resumeDownloadJson(downloadIds, true);

        String videoResumeUrl = CommonVideoOperations.resumeDownloadCommand(downloadIds);

        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                request, videoResumeUrl, videoResumeUrl,
                Timeouts.ONE_SECOND_MILLIS, 30,
                VRChannelUpStreamValue.class, ResumeDownloadCallback.create(this, downloadId));
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Call {@link IronmanChannelQuery#queryDataForSingleCommand} to refresh local videos.
     */
    @Override
    public final void scanLocalVideos(String deviceId, int mediaType)
    {
        // Uses the refreshLocalVideos key, which is distinct from the localVideos key that the
        // list query sends.
        String command = CommonVideoOperations.buildChannelKey("refreshLocalVideos", null);

        VRCommandList commandList = TextUtils.isEmpty(command) ? null :
                CommonVideoOperations.buildCommandList(command, true);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String request = gson.toJson(commandList);

        String type = CommonVideoOperations.buildChannelKey("refreshLocalVideos", null);
        // Unlike the other methods, this call passes null as the third argument, puts the key only
        // in the fourth, and waits five seconds instead of one. The device id becomes the
        // callback's path, which the callback hands to refreshLocalVideos on success to fetch the
        // updated list.
        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                request, null, type,
                Timeouts.FIVE_SECONDS_MILLIS, 30,
                VRChannelUpStreamValue.class, RefreshVideoListCallback.create(this, deviceId));
    }

    /**
     * Builds both the request and the key from the item's localPath, title, viewType, threeDType
     * and duration; PlayVideoCallback reports 0, 1 or 2 to onPlayVideo.
     */
    @Override
    public final void playLocalVideo(String deviceId, LocalMediaItem videoItem)
    {
        String request = CommonVideoOperations.playLocalVideoJson(videoItem.localPath, videoItem.title,
                videoItem.viewType, videoItem.threeDType, videoItem.duration, true);

        String command = CommonVideoOperations.playLocalVideoCommand(videoItem.localPath, videoItem.title,
                videoItem.viewType, videoItem.threeDType, videoItem.duration);

        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                request, command, command,
                Timeouts.ONE_SECOND_MILLIS, 30,
                VRChannelUpStreamValue.class, PlayVideoCallback.create(this));
    }
}
