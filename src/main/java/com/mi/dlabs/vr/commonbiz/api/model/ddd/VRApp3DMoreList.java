/*
 * Response model for a further page of a 3D app list. Data carries hasMore and lastUpdateTime next
 * to its items, and each item holds app entries. Compared with the app main menu entries, these
 * have no layout or hasLayout, and the items have no rows or columns. Each entry adds its own
 * lastUpdateTime.
 */
package com.mi.dlabs.vr.commonbiz.api.model.ddd;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;

import java.util.List;

public class VRApp3DMoreList extends VRBaseResponse{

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
                public double rating;
                public String packageName;
                public String name;
                public long fileSize;
                public String thumbnailUrl;
                public long id;
                public double price;
                /**
                 * Per-entry time, kept apart from the list-level lastUpdateTime in DataBean.
                 */
                public long lastUpdateTime;
                public boolean isFree;
                public VRAppDetailInfo.AppSale sale;
            }
        }
    }
}
