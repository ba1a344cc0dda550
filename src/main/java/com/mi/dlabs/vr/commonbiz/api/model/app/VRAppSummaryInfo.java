/*
 * Holds a list of app summaries with background, logo and icon image URLs, plus price.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRAppSummaryInfo extends VRBaseResponse {

    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public long   id;
            public String name;
            public String background;
            public String logo;
            public String icon;
            public String packageName;
            public String thumbnailUrl;
            public double price;
        }
    }

    /**
     * Empty when data or list is null, or when list has no items. The checks run in that order, so
     * no null is dereferenced.
     */
    @Override public boolean isEmpty() {
        return data == null || data.list == null || data.list.isEmpty();
    }
}
