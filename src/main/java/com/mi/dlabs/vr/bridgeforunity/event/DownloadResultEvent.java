/*
 * Reports the result of one download request, tagged with a key, a type code and a failure message
 * that may be null.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;

public class DownloadResultEvent {
    /**
     * isVideo and isApp compare type against these codes, so any other value makes both return
     * false.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_APP = 1;

    public String key;
    public int type;
    public DownloadRequest downloadRequest;
    public String failureMsg;

    public DownloadResultEvent(String key, int type, DownloadRequest downloadRequest, String failureMsg) {
        this.key = key;
        this.type = type;
        this.downloadRequest = downloadRequest;
        this.failureMsg = failureMsg;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean isApp() {
        return type == TYPE_APP;
    }
}
