package com.mi.dlabs.vr.commonbiz.event;

/**
 * Carries the view type and 3D type of a video so they can be cached by video id. A type of -1
 * means the event carries no value for it.
 */
public class CachingVideoTypeEvent {
    private final long videoId;
    private final int viewType;
    private final int threeDType;

    public CachingVideoTypeEvent(long videoId, int viewType, int threeDType) {
        this.videoId = videoId;
        this.viewType = viewType;
        this.threeDType = threeDType;
    }

    public long getVideoId() {
        return videoId;
    }

    public int getViewType() {
        return viewType;
    }

    public int getThreeDType() {
        return threeDType;
    }
}
