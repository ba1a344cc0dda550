/*
 * Base presenter for the video detail screen: subclasses run status, download and playback actions
 * and report each result through the listener held here. detach drops the listener, so
 * implementations check it for null before every callback, and results that arrive after detach
 * are dropped.
 */
package com.mi.dlabs.vr.vrbiz.download;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRPlayOnlineVideoValue;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDetailInfo;

public abstract class VideoDetailPresenter {
    public VideoDetailListener listener;

    /**
     * The first int of each callback is a result code; the shown implementation passes 0 on
     * success and 2 when no download URL was obtained.
     */
    public interface VideoDetailListener {
        void onGetVideoStatus(int i, int i2, long j, int i3, String str);

        void onPauseDownloadVideo(int i);

        void onPlayVideo(int i, VRPlayOnlineVideoValue.VRPlayOnlineVideoValueItem vRPlayOnlineVideoValueItem, boolean z, String str);

        void onResumeDownloadVideo(int i);

        void onStartDownloadVideo(int i, long j);

        void onVideoStatusChanged();
    }

    public abstract void getVideoStatus(String str, long j, String str2);

    public abstract void pauseDownload(String str, long j);

    public abstract void playVideo(String str, VRVideoDetailInfo vRVideoDetailInfo, String str2, boolean z, String str3);

    public abstract void resumeDownload(String str, long j);

    public abstract void startDownload(String str, VRVideoDetailInfo.VRVideoDetailInfoData vRVideoDetailInfoData);

    public VideoDetailPresenter(VideoDetailListener videoDetailListener) {
        this.listener = videoDetailListener;
    }

    public void detach() {
        this.listener = null;
    }
}
