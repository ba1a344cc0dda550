/*
 * Response model for a 3D video main menu, which overrides two base-response methods. isEmpty
 * treats the response as empty unless data and its items list are both present and non-empty.
 * getLastUpdateTime reads the time straight from data, so callers check isEmpty first. Page
 * entries carry video fields and their own nested layout.
 */
package com.mi.dlabs.vr.commonbiz.api.model.ddd;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRVideo3DMainMenu extends VRBaseResponse {
    @Override
    public boolean isEmpty(){
        // Each test guards the next against null. If data holds items as an empty list, the first
        // two tests fail and the size check returns true.
        return data == null
                || data.items == null
                || data.items.size() == 0;

    }

    @Override
    public long getLastUpdateTime() {
        // Reads data without a null check, so this needs a response for which isEmpty() returned
        // false.
        return data.lastUpdateTime;
    }

    public DataBean data;

    public static class DataBean {

        public int contentType;
        public long lastUpdateTime;
        public boolean hasLayout;
        public long id;
        public String name;
        public boolean hasMore;
        public List<ItemsBean> items;

        public static class ItemsBean {

            public int columns;
            public int rows;
            public List<PageItemsBean> pageItems;

            public static class PageItemsBean {

                public int contentType;
                public int duration;
                public String extension;
                public long fileSize;
                public boolean hasLayout;
                public LayoutBean layout;
                public String name;
                public String thumbnailUrl;
                public int playMode;
                public int threeDType;
                public boolean hasMore;
                public long id;
                public int viewType;

                public static class LayoutBean {

                    public int h;
                    public int w;
                    public int x;
                    public int y;
                }
            }
        }
    }
}
