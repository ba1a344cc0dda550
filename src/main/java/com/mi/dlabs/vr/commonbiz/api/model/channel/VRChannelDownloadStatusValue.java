/*
 * Upstream channel reply listing download entries, one item per download with its sizes, status
 * codes, package, version and timestamps.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

import java.util.List;

/**
 * code  0 :success.
 */

public class VRChannelDownloadStatusValue extends VRChannelUpStreamValue {

    public static class VRChannelDownloadStatusItem {
        public int duration;
        public int threeDType;
        public String title;
        public String thumbnailUrl;
        public long downloadId;
        public long totalSize;
        public long downloadedSize;
        public long remoteId;
        public long createTime;
        public int status;
        public int downloadReason;
        public int type;
        public int viewType;
        public int installationStatus;
        public int installationExtraStatus;
        public String packageName;
        public long versionCode;
    }

    /**
     * One entry per download. Whether the reply worked is read from the inherited code, where
     * isSuccess treats 0 as success.
     */
    public List<VRChannelDownloadStatusItem> data;
}
