/*
 * Response model for a 3D app main menu, three levels deep. The response holds data, data holds a
 * list of items, and each item holds its rows and columns counts and its page items. Page items
 * describe apps with rating, file size, price, free flag and sale info. They also carry a layout
 * whose type comes from VRContentItem, not from a nested class here.
 */
package com.mi.dlabs.vr.commonbiz.api.model.ddd;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;

import java.util.List;

public class VRApp3DMainMenu extends VRBaseResponse {

    public DataBean data;

    public static class DataBean {

        public long id;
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

                public long id;
                public double rating;
                public int contentType;
                public String packageName;
                public String name;
                public long fileSize;
                public double price;
                public String thumbnailUrl;
                public boolean isFree;
                public boolean hasLayout;
                /**
                 * Layout type is shared with VRContentItem, unlike the video and launcher models,
                 * which declare their own four-int layout.
                 */
                public VRContentItem.Layout layout;
                public VRAppDetailInfo.AppSale sale;
            }
        }
    }
}
