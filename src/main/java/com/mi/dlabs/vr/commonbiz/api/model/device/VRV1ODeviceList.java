/*
 * Response model for a list of devices. Each entry carries the same five fields as the bind
 * result's data, and isEmpty is overridden to look inside the list.
 */
package com.mi.dlabs.vr.commonbiz.api.model.device;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRV1ODeviceList extends VRBaseResponse {

    public VRV1ODeviceListData data;

    public static class VRV1ODeviceListData {
        public List<VRV1ODeviceListDataItem> list;
    }

    public static class VRV1ODeviceListDataItem {
        public long bindTime;
        public String deviceName;
        public String deviceId;
        public String secret;
        public String bleMac;
    }

    @Override
    public boolean isEmpty() {
        // True when data is missing, its list is missing, or the list holds zero devices.
        return (data == null || data.list == null || data.list.isEmpty());
    }

}
