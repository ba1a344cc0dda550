/*
 * Pairs a string key with a list of download requests as detail data and stores both references as
 * given.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;

import java.util.List;

public class QueryDownloadDetailInfoLoadEvent {
    public String key;
    public List<DownloadRequest> data;

    public QueryDownloadDetailInfoLoadEvent(String key, List<DownloadRequest> data) {
        this.key = key;
        this.data = data;
    }
}
