/*
 * Response model for a further page of a 3D video list. Data carries hasMore, lastUpdateTime and a
 * list of items, each a list of video entries. Entries have the video main menu's fields without
 * hasLayout, layout or hasMore, and add their own lastUpdateTime.
 */
package com.mi.dlabs.vr.commonbiz.api.model.ddd;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRVideo3DMoreList extends VRBaseResponse {

    public DataBean data;

    public static class DataBean {

        public int contentType;
        public boolean hasLayout;
        public long lastUpdateTime;
        public boolean hasMore;
        public List<ItemsBean> items;

        public static class ItemsBean {

            public List<PageItemsBean> pageItems;

            public static class PageItemsBean {

                public int contentType;
                public int duration;
                public String extension;
                public long fileSize;
                public String name;
                public String thumbnailUrl;
                public long id;
                public int playMode;
                public int threeDType;
                public int viewType;
                public long lastUpdateTime;
            }
        }
    }
}
