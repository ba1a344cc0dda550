/*
 * Upstream channel reply with OTA upgrade progress: a status, downloaded and total sizes, a filter
 * id and an init flag.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 获取OTA升级信息
 */

public class VRChannelOTAInfoValue extends VRChannelUpStreamValue {

    public static class VRChannelOTAInfoValueItem {
        public int status;
        public long downloadedSize;
        public long totalSize;
        public String filterId;
        public boolean isInit;
    }

    public VRChannelOTAInfoValueItem data;

}
