/*
 * Pairs a string key with a list of video download requests and stores the list reference
 * unchanged.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;

import java.util.List;

public class VideoDownloadListLoadEvent {
    public String key;
    public List<DownloadRequest> data;

    public VideoDownloadListLoadEvent(String key, List<DownloadRequest> data) {
        this.key = key;
        this.data = data;
    }
}
