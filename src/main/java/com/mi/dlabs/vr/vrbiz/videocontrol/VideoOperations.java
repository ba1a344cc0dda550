/*
 * Sends video commands to a device and routes each reply to a callback that reports to the
 * listener given to the constructor. Each method builds a request body and a command string
 * through CommonVideoOperations. It then calls IronmanChannelQuery.queryDataForSingleCommand with
 * the same timeout and count arguments, a response class and a callback made with this instance.
 * The callbacks read this instance's listener field when the reply is handled.
 */
package com.mi.dlabs.vr.vrbiz.videocontrol;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRDownloadVideoValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRGetVideoStatusValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRPlayOnlineVideoValue;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDetailInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;
import com.mi.dlabs.vr.vrbiz.download.VideoDetailPresenter;

import java.util.ArrayList;

public final class VideoOperations extends VideoDetailPresenter {
    /**
     * The listener is stored by VideoDetailPresenter; the callbacks reach it as
     * operation.listener.
     */
    public VideoOperations(VideoDetailListener listener) {
        super(listener);
    }

    @Override
    public final void getVideoStatus(String deviceId, long downloadId, String localPath) {
        // An empty command leaves commandList null, and Gson's toJson then yields the string
        // "null" as the request body.
        String command = CommonVideoOperations.videoStatusCommand(downloadId, localPath);
        VRCommandList commandList = null;
        if (!TextUtils.isEmpty(command)) {
            commandList = CommonVideoOperations.buildCommandList(command, true);
        }
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(commandList);
        // Built a second time from the same arguments and passed twice to the query.
        String cmd = CommonVideoOperations.videoStatusCommand(downloadId, localPath);
        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                json,
                cmd,
                cmd,
                Timeouts.ONE_SECOND_MILLIS,
                30,
                VRGetVideoStatusValue.class,
                VideoStatusCallback.create(this));
    }

    @Override
    public final void startDownload(String deviceId, VRVideoDetailInfo.VRVideoDetailInfoData videoDetailInfo) {
        long id = videoDetailInfo.id;
        String command = CommonVideoOperations.downloadVideoCommand(id);
        VRCommandList commandList = null;
        if (!TextUtils.isEmpty(command)) {
            commandList = CommonVideoOperations.buildCommandList(command, true);
        }
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(commandList);
        // Unlike the other methods, the third query argument is null here; only the fourth gets
        // the download command.
        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                json,
                null,
                CommonVideoOperations.downloadVideoCommand(id),
                Timeouts.ONE_SECOND_MILLIS,
                30,
                VRDownloadVideoValue.class,
                DownloadVideoCallback.create(this));
    }

    @Override
    public final void pauseDownload(String deviceId, long downloadId) {
        ArrayList<String> idArray = new ArrayList<>();

        // The pause helpers take a list of ids as strings, so the single id is wrapped, e.g. 42
        // becomes ["42"].
        idArray.add(String.valueOf(downloadId));

        // The request body comes straight from pauseDownloadJson, with no Gson step, and the
        // joined ids serve as the command string.
        String key = CommonVideoOperations.pauseDownloadJson(idArray, true);
        String cmd = CommonVideoOperations.joinIds(idArray);
        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                key,
                cmd,
                cmd,
                Timeouts.ONE_SECOND_MILLIS,
                30,
                VRChannelUpStreamValue.class,
                PauseVideoCallback.create(this));
    }

    @Override
    public final void resumeDownload(String deviceId, long downloadId) {
        ArrayList<String> idArray = new ArrayList<>();
        idArray.add(String.valueOf(downloadId));
        // Mirrors pauseDownload, but the command string comes from resumeDownloadCommand rather
        // than joinIds.
        String json = CommonVideoOperations.resumeDownloadJson(idArray, true);
        String cmd = CommonVideoOperations.resumeDownloadCommand(idArray);
        IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                json,
                cmd,
                cmd,
                Timeouts.ONE_SECOND_MILLIS,
                30,
                VRChannelUpStreamValue.class,
                ResumeVideoCallback.create(this));
    }

    @Override
    public final void playVideo(String deviceId, VRVideoDetailInfo videoDetailInfo, String localPath, boolean online, String sourceId) {
        // Missing detail data makes the call return without a query and without notifying the
        // listener.
        if (videoDetailInfo == null || videoDetailInfo.data == null) {
            return;
        }

        if (online) {
            VRVideoDetailInfo.VRVideoDetailInfoData videoData = videoDetailInfo.data;
            // The online command is built from the video's id, name, view type, 3D type and the
            // sourceId, then wrapped in a command list like the status and download commands.
            String onLineJson = CommonVideoOperations.playOnlineVideoCommand(videoData.id, videoData.name, videoData.viewType, videoData.threeDType, sourceId);
            VRCommandList commandList = null;
            if (!TextUtils.isEmpty(onLineJson)) {
                commandList = CommonVideoOperations.buildCommandList(onLineJson, true);
            }
            String json = new GsonBuilder().disableHtmlEscaping().create().toJson(commandList);
            String cmd = CommonVideoOperations.playOnlineVideoCommand(videoData.id, videoData.name, videoData.viewType, videoData.threeDType, sourceId);
            IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                    json,
                    cmd,
                    cmd,
                    Timeouts.ONE_SECOND_MILLIS,
                    30,
                    VRPlayOnlineVideoValue.class,
                    PlayOnlineVideoCallback.create(this, sourceId));
        } else {
            VRVideoDetailInfo.VRVideoDetailInfoData videoData = videoDetailInfo.data;
            // Local playback uses the file path and duration instead of the video id, and the JSON
            // helper builds the body without Gson.
            String key = CommonVideoOperations.playLocalVideoJson(localPath, videoData.name, videoData.viewType, videoData.threeDType, videoData.duration, true);
            String cmd = CommonVideoOperations.playLocalVideoCommand(localPath, videoData.name, videoData.viewType, videoData.threeDType, videoData.duration);
            IronmanChannelQuery.queryDataForSingleCommand(deviceId,
                    key,
                    cmd,
                    cmd,
                    Timeouts.ONE_SECOND_MILLIS,
                    30,
                    VRChannelUpStreamValue.class,
                    PlayLocalVideoCallback.create(this, sourceId));
        }
    }
}
