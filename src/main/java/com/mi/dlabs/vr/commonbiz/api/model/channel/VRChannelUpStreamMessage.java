/*
 * Basic bus message sent to one device: a type, a ttl and one key-value pair.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 总线基础消息
 */

public class VRChannelUpStreamMessage {

    public String type;//类型
    public int ttl;
    public String key;
    public String value;
    public String device_id;//设备
}
