/*
 * OTA push payload that fits the item slot of a push message, giving the OTA status and init flag.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * OTA升级推送信息
 */

public class VRChannelPushOtaInfoValue extends VRChannelPushMessageValue.VRChannelPushMessageValueItem {

    public boolean isInit;
    public int otaStatus;

}
