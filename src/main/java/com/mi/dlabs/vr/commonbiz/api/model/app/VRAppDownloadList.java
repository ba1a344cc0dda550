/*
 * Holds a named download list of app items, with per-package maps for paid and compatible state
 * beside the list.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;
import java.util.Map;

public class VRAppDownloadList extends VRBaseResponse {

    public VRAppDownloadListData data;

    /**
     * Inner, not static: it can be built only through an enclosing VRAppDownloadList instance.
     */
    public class VRAppDownloadListData {
        public int                        id;
        public String                     name;
        public String                     thumbnailUrl;
        public Map<String, Boolean>       paid;  // key: packageName, value: 是否付费
        public Map<String, Boolean>       compatibilities;  // key: packageName, value: 是否兼容
        public ArrayList<VRAppResItem> list;
    }
}
