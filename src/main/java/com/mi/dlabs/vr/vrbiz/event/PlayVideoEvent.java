/*
 * Serializable description of a video to play, holding one of several sources: a detail record, a
 * list item, a download request or a local media item, plus optional lists of local or downloaded
 * items. Each non-empty constructor fills one source and leaves the others null, so receivers must
 * check which one is set. Only the detail-info and list-item constructors set isStream, and it
 * otherwise stays false.
 */
package com.mi.dlabs.vr.vrbiz.event;

import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDetailInfo;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoResItem;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;

import java.io.Serializable;
import java.util.List;

/**
 * VR影片-播放事件
 */
public class PlayVideoEvent implements Serializable{
    /**
     * Serializing an instance also needs the type of every non-null field to be Serializable, or
     * writing it throws NotSerializableException.
     */
    private VRVideoDetailInfo videoDetailInfo;
    private LocalMediaItem localVideoItem;
    private VRVideoResItem videoMainListContent;
    private DownloadRequest downloadRequest;
    private List<LocalMediaItem> localVideoItemList;
    private List<DownloadRequest> downloadVideoItemList;
    /**
     * There is no setter for this flag, so it keeps its constructor value for the object's whole
     * life.
     */
    private boolean isStream = false;

    /**
     * Leaves every source null and isStream false, so callers fill the fields they need through
     * the setters.
     */
    public PlayVideoEvent() {}

    public PlayVideoEvent(VRVideoDetailInfo detailInfo, boolean isStream) {
        this.videoDetailInfo = detailInfo;
        this.isStream = isStream;
    }

    /**
     * The parameter name VRVideoResItem shadows its type name, and the value is stored in
     * videoMainListContent.
     */
    public PlayVideoEvent(VRVideoResItem VRVideoResItem, boolean isStream) {
        this.videoMainListContent = VRVideoResItem;
        this.isStream = isStream;
    }

    public PlayVideoEvent(DownloadRequest request) {
        this.downloadRequest = request;
    }

    public PlayVideoEvent(LocalMediaItem localVideoItem) {
        this.localVideoItem = localVideoItem;
    }

    public VRVideoDetailInfo getVideoDetailInfo() {
        return videoDetailInfo;
    }

    public void setVideoDetailInfo(VRVideoDetailInfo videoDetailInfo) {
        this.videoDetailInfo = videoDetailInfo;
    }

    public LocalMediaItem getLocalVideoItem() {
        return localVideoItem;
    }

    public void setLocalVideoItem(LocalMediaItem localVideoItem) {
        this.localVideoItem = localVideoItem;
    }

    /**
     * This getter and setter pair reads and writes videoMainListContent under the name
     * VideoResItem.
     */
    public VRVideoResItem getVideoResItem() {
        return videoMainListContent;
    }

    public void setVideoResItem(VRVideoResItem VRVideoResItem) {
        this.videoMainListContent = VRVideoResItem;
    }

    public DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }

    public void setDownloadRequest(DownloadRequest downloadRequest) {
        this.downloadRequest = downloadRequest;
    }

    /**
     * No constructor sets either list field, so both stay null until their setters are called.
     */
    public List<LocalMediaItem> getLocalVideoItemList() {
        return localVideoItemList;
    }

    public void setLocalVideoItemList(List<LocalMediaItem> localVideoItemList) {
        this.localVideoItemList = localVideoItemList;
    }

    public List<DownloadRequest> getDownloadVideoItemList() {
        return downloadVideoItemList;
    }

    public void setDownloadVideoItemList(List<DownloadRequest> downloadVideoItemList) {
        this.downloadVideoItemList = downloadVideoItemList;
    }

    public boolean isStream() {
        return isStream;
    }
}
