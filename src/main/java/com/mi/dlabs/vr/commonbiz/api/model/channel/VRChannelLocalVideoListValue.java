/*
 * Upstream channel reply listing videos stored on the device, each with its id, name, local path,
 * URL, size, modification time and duration.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

import java.util.List;

/**
 * 获取本地视频列表
 */

public class VRChannelLocalVideoListValue extends VRChannelUpStreamValue {

    public static class VRChannelLocalVideoListItem {
        public long id;
        public String name;
        public String localPath;
        public String url;
        public int tDType;
        public int vType;
        public long size;
        public long lastModified;
        public int duration;
    }

    public List<VRChannelLocalVideoListItem> data;
}
