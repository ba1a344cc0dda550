/*
 * Upstream reply to a video download request, carrying only the download id.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 下载视频
 */

public class VRDownloadVideoValue extends VRChannelUpStreamValue {

    public static class VRDownloadVideoValueItem {
        public long downloadId;
    }

    public VRDownloadVideoValueItem data;
}
