/*
 * Upstream reply giving one video download's id, downloaded and total sizes, local path and
 * status.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 查询指定ID下载状态
 */

public class VRGetVideoStatusValue extends VRChannelUpStreamValue {

    public static class VRGetVideoStatusValueItem {
        public long downloadId;
        public long downloadedSize;
        public long totalSize;
        public String localPath;
        public int status;
    }

    public VRGetVideoStatusValueItem data;

}
