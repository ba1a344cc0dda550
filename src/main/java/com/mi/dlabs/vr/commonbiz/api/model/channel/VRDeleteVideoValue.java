/*
 * Upstream reply to a local video deletion, listing one item per deleted path.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

import java.util.List;

/**
 * 删除本地视频
 */

public class VRDeleteVideoValue extends VRChannelUpStreamValue {

    public static class VRDeleteVideoValueItem {
        public String p;//路径
    }

    public List<VRDeleteVideoValueItem> data;

}
