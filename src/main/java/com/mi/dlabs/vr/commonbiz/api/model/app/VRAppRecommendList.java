/*
 * Holds a flat list of recommended apps, each carrying identity, install data such as version code
 * and size, display images and whether it was commented.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRAppRecommendList extends VRBaseResponse {
    public VRAppRecommendData data;

    public static class VRAppRecommendData {
        public ArrayList<RecommendAppData> list;
    }

    public static class RecommendAppData {
        public long    id;
        public String  name;
        public String  introduction;
        public String  packageName;
        public int     versionCode;
        public long    fileSize;
        public long    lastUpdateTime;
        public String  icon;
        public String  thumbnailUrl;
        public boolean commented;
    }
}
