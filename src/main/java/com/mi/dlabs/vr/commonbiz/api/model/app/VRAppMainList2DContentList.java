/*
 * Holds main-list content items with per-package paid and compatibility maps and a last update
 * time.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContent;

import java.util.ArrayList;
import java.util.Map;

public class VRAppMainList2DContentList extends VRBaseResponse {
    public VRAppMainList2DContentData data;

    /**
     * Counts as empty when data or items is null, or when items has size zero; the maps and the
     * time play no part.
     */
    @Override public boolean isEmpty() {
        return data == null || data.items == null || data.items.size() == 0;
    }

    public static class VRAppMainList2DContentData {
        public ArrayList<VRMainListContent> items;
        public Map<String, Boolean>         paid; // key: packageName, value: 是否付费
        public Map<String, Boolean>         compatibilities;  // key: packageName, value: 是否兼容
        public long                         lastUpdateTime;
    }
}
