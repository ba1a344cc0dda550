/*
 * Holds only the two per-package maps, paid state and compatibility, with no item list.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.Map;

public class VRAppPaidStatusList extends VRBaseResponse {


    public VRAppPaidStatusData data;

    public static class VRAppPaidStatusData {
        public Map<String, Boolean>       paid;  // key: packageName, value: 是否付费
        public Map<String, Boolean>       compatibilities;  // key: packageName, value: 是否兼容
    }
}
