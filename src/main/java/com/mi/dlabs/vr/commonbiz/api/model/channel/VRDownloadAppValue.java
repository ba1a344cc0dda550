/*
 * Upstream reply to an app download request, giving the new download's id, package, total size,
 * creation time, thumbnail and remote id.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 下载App
 */

public class VRDownloadAppValue extends VRChannelUpStreamValue {

    public static class VRDownloadAppValueItem {
        public long downloadId;
        public String packageName;
        public long totalSize;
        public long createTime;
        public String thumbnailUrl;
        public long remoteId;
    }

    public VRDownloadAppValueItem data;
}
