/*
 * Push message from the channel bus, where data names a type and holds an item whose subclass,
 * such as VRChannelPushOtaInfoValue, carries the payload.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 总线推送消息体
 */

public class VRChannelPushMessageValue extends VRChannelUpStreamValue {

    public static class VRChannelPushMessageValueItem {
    }

    public static class VRChannelPushMessageValueData {
        public VRChannelPushMessageValueItem item;
        public String type;
    }

    public VRChannelPushMessageValueData data;

}
