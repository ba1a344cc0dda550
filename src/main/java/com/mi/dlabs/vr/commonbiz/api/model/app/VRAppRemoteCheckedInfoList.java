/*
 * Holds a list of app records with id, name, package, image URLs and a commented flag; unlike
 * sibling models, the field names carry an m prefix.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRAppRemoteCheckedInfoList extends VRBaseResponse {
    public VRAppRemoteCheckedInfoData data;

    public static class VRAppRemoteCheckedInfoData {
        public List<VRAppRemoteCheckedInfo> list;
    }

    public static class VRAppRemoteCheckedInfo {
        public long   mAppId;
        public String mAppName;
        public String mPackageName;
        public String mThumbnailUrl;
        public String mIconUrl;
        public boolean mCommented;
    }
}
