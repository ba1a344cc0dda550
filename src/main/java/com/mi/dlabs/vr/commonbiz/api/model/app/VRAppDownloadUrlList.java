/*
 * Holds a list of download entries, each with the same fields as a single download URL response
 * plus an id.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRAppDownloadUrlList extends VRBaseResponse {
    public VRAppDownloadUrlListData data;

    public static class VRAppDownloadUrlListData {
        public ArrayList<VRAppDownloadUrlListItem> list;
    }

    public static class VRAppDownloadUrlListItem {
        public long id;
        public String url;
        public String name;
        public String packageName;
        public String icon;
        public long   fileSize;
        public String thumbnailUrlFor2d;
        public String thumbnailUrlFor3d;
    }
}
