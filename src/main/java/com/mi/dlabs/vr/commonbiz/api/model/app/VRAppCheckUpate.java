/*
 * Holds update entries per package, each with version, download URL, change log, size and
 * thumbnail.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRAppCheckUpate extends VRBaseResponse {
    public DataBean data;

    /**
     * Empty when data, its list, or the list's items are missing; the null checks run first, so a
     * missing part never throws.
     */
    @Override public boolean isEmpty() {
        return data == null || data.list == null || data.list.isEmpty() ;
    }

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public long   id;
            public String name;
            public String packageName;
            public int    versionCode;
            public String versionName;
            public String updateUrl;
            public String changelog;
            public long   lastUpdateTime;
            public long   fileSize;
            public String thumbnailUrl;
        }
    }
}
