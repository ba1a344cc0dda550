/*
 * Base presenter for lists of local and downloaded videos: subclasses load, scan, delete, pause,
 * resume and play, and report through the listener kept here. detach clears the listener so later
 * results are dropped, which is why subclasses test it for null before each call.
 */
package com.mi.dlabs.vr.vrbiz.download;

import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.commonbiz.localmedia.MediaFolder;

import java.io.Serializable;
import java.util.List;

public abstract class VideoListPresenter implements Serializable {
    public VideoListListener listener;

    /**
     * onGetLocalVideoList carries folders and items together, and the id-based pause and resume
     * callbacks echo the download id acted on; the shown implementation passes 0 as the leading
     * result code.
     */
    public interface VideoListListener {
        void onDeleteDownloadVideoList(int i, List<LocalMediaItem> list);

        void onDeleteLocalVideoList(int i, List<LocalMediaItem> list);

        void onGetDownloadVideoList(int i, List<LocalMediaItem> list);

        void onGetLocalVideoList(int i, List<MediaFolder> list, List<LocalMediaItem> list2);

        void onPauseDownloadById(int i, long j);

        void onPlayVideo(int i);

        void onRefreshVideoList(int i);

        void onResumeDownloadById(int i, long j);
    }

    public abstract void deleteDownloadVideos(String str, List<LocalMediaItem> list, boolean z);

    public abstract void loadDownloadVideos(String str);

    public abstract void pauseDownloadById(String str, long j);

    public abstract void playLocalVideo(String str, LocalMediaItem localMediaItem);

    public abstract void refreshLocalVideos(String str);

    public abstract void removeLocalVideos(String str, List<LocalMediaItem> list);

    public abstract void resumeDownloadById(String str, long j);

    public abstract void scanLocalVideos(String str, int i);

    public VideoListPresenter(VideoListListener videoListListener) {
        this.listener = videoListListener;
    }

    public void detach() {
        this.listener = null;
    }
}
