/*
 * Main list response. Data holds the sections, plus compatibility and paid flags in maps keyed by
 * string.
 */
package com.mi.dlabs.vr.commonbiz.api.model.content;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;
import java.util.Map;

/**
 * 主列表
 */

public class VRMainListContentList extends VRBaseResponse {

    public class VRMainListContentListData {
        public long id;
        public ArrayList<VRMainListContent> items;
        public Map<String, Boolean> compatibilities;
        public Map<String, Boolean> paid;
    }

    public VRMainListContentListData data;

    /**
     * Reports empty when data is null, when its items list is null, or when that list has no
     * entries.
     */
    @Override
    public boolean isEmpty() {
        return (data == null || data.items == null || data.items.size() == 0);
    }
}
