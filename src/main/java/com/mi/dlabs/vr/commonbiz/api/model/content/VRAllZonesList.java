/*
 * Response listing all zones. Data holds a hasMore paging flag, a content type and zone items,
 * each with a name, logo, thumbnail, rank and id.
 */
package com.mi.dlabs.vr.commonbiz.api.model.content;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

/**
 * 获取所有专区列表
 */

public class VRAllZonesList extends VRBaseResponse {

    public class VRAllZoneListItem {
        public String logo;
        public String name;
        public String thumbnailUrl;
        public int contentType;
        public int rank;
        public long id;
    }

    public class VRAllZonesListData {
        public boolean hasMore;
        public int contentType;
        public ArrayList<VRAllZoneListItem> items;
    }

    public VRAllZonesListData data;

}
