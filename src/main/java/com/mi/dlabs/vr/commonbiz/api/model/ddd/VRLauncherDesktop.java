/*
 * Response model for the launcher desktop, shaped like the other main menu models. Data holds an
 * id, name and update info plus a list of items, each with rows, columns and page entries. One
 * PageItemsBean class carries two groups of fields. Before the blank line are the video fields
 * found in VRVideo3DMainMenu; after it are the app fields found in VRApp3DMainMenu, plus rank and
 * logo.
 */
package com.mi.dlabs.vr.commonbiz.api.model.ddd;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;

import java.util.List;

public class VRLauncherDesktop extends VRBaseResponse{

    public DataBean data;

    public static class DataBean {

        /**
         * Declared int here, while the app and video main menu models use long for their data id.
         */
        public int id;
        public String name;
        public boolean hasLayout;
        public int contentType;
        public long lastUpdateTime;
        public boolean hasMore;
        public List<ItemsBean> items;

        public static class ItemsBean {

            public int rows;
            public int columns;
            public List<PageItemsBean> pageItems;

            public static class PageItemsBean {
                public int contentType;
                public long id;
                public String name;
                public String extension;
                public int duration;
                public int playMode;
                public int threeDType;
                public int viewType;
                public boolean hasLayout;
                public LayoutBean layout;
                public String thumbnailUrl;
                public long fileSize;
                public boolean hasMore;

                public String packageName;
                public double rating;
                public double price;
                public boolean isFree;
                public int rank;
                public VRAppDetailInfo.AppSale sale;
                public String logo;

                /**
                 * Own copy of the x, y, w, h layout, separate from the VRContentItem layout type
                 * used by the app main menu.
                 */
                public static class LayoutBean {

                    public int x;
                    public int y;
                    public int w;
                    public int h;
                }
            }
        }
    }
}
