/*
 * Upstream channel reply listing installed apps, where each item gives one app's package, version,
 * price, size and last update and use times.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

import java.util.List;

/**
 * 获取已经安装的应用列表
 */

public class VRChannelInstalledListValue extends VRChannelUpStreamValue {

    public static class VRChannelInstalledListValueItem {
        public long appId;
        public String pkgName;
        public String name;
        public int versionCode;
        public String versionName;
        public double price;
        public String thumbnailUrl;
        public long fileSize;
        public long lastUpdateTime;
        public long lastUsedTime;
        public boolean isPreInstalled;
    }

    /**
     * One entry per installed app. Check the inherited code before reading it.
     */
    public List<VRChannelInstalledListValueItem> data;
}
