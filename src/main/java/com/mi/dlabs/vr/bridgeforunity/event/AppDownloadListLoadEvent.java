/*
 * Pairs a string key with a list of download requests and stores both references unchanged.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;

import java.util.List;

public class AppDownloadListLoadEvent {
    public String key;
    public List<DownloadRequest> list;

    public AppDownloadListLoadEvent(String key, List<DownloadRequest> list) {
        this.key = key;
        this.list = list;
    }
}
