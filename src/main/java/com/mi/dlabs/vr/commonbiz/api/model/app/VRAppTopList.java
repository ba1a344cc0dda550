/*
 * Holds a page of app items with a hasMore flag and per-package paid and compatibility maps.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;
import java.util.Map;

public class VRAppTopList extends VRBaseResponse {
    public VRAppTopListData data;

    /**
     * Inner, not static, so it needs an enclosing VRAppTopList instance to be created.
     */
    public class VRAppTopListData {
        public boolean                 hasMore;
        public ArrayList<VRAppResItem> items;
        public Map<String, Boolean>    paid; // key: packageName, value: 是否付费
        public Map<String, Boolean>    compatibilities;  // key: packageName, value: 是否兼容
    }
}
