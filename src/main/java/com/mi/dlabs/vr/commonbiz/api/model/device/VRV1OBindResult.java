/*
 * Response model for a device bind call. Data holds the bind time, device name, device id, secret
 * and bleMac of the bound device.
 */
package com.mi.dlabs.vr.commonbiz.api.model.device;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRV1OBindResult extends VRBaseResponse {

    public VRV1OBindResultData data;

    public static class VRV1OBindResultData{
        public long bindTime;
        public String deviceName;
        public String deviceId;
        public String secret;
        public String bleMac;
    }
}
