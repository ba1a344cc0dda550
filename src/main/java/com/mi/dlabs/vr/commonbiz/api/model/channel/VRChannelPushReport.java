/*
 * Reply sent back for a push, recording the device, result, time and error message.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 推送回复
 */

public class VRChannelPushReport {

    public String result;
    public String deviceId;
    public long time;
    public String errMessage;

    /**
     * The constructor takes deviceId first and then result, which differs from the order the
     * fields are declared in.
     */
    public VRChannelPushReport(String deviceId, String result, long time, String errMessage) {
        this.deviceId = deviceId;
        this.result = result;
        this.time = time;
        this.errMessage = errMessage;
    }
}
