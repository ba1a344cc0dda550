/*
 * Upstream reply giving one app download's status and id, with downloaded and total sizes from
 * which its progress follows.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 查询指定ID下载状态
 */

public class VRGetAppStatusValue extends VRChannelUpStreamValue {

    public static class VRGetAppStatusValueItem {

        public int status;
        public long downloadId;
        public long downloadedSize;
        public long totalSize;
    }

    public VRGetAppStatusValueItem data;

}
