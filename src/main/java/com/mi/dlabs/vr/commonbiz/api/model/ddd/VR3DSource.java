/*
 * Response model for a paged 3D source list. Data carries a content type, a hasMore flag and a
 * list of items; each item is a list of page entries with an id, name, logo, thumbnail URL and
 * rank.
 */
package com.mi.dlabs.vr.commonbiz.api.model.ddd;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VR3DSource extends VRBaseResponse {

    public DataBean data;

    public static class DataBean {

        public int contentType;
        public boolean hasMore;
        public List<ItemsBean> items;

        public static class ItemsBean {
            public List<PageItemsBean> pageItems;

            public static class PageItemsBean {

                public int contentType;
                public long id;
                public String logo;
                public String name;
                public String thumbnailUrl;
                public int rank;
            }
        }
    }
}
