/*
 * Response model for a 3D category listing. The response wraps data, whose items are named groups;
 * each group holds a list of page items with an id, name, content type and thumbnail URL.
 */
package com.mi.dlabs.vr.commonbiz.api.model.ddd;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VR3DCategory extends VRBaseResponse{

    public DataBean data;

    public static class DataBean {

        public int contentType;
        public List<ItemsBean> items;

        public static class ItemsBean {

            public String name;
            public List<PageItemsBean> pageItems;

            public static class PageItemsBean {

                public int contentType;
                public long id;
                public String name;
                public String thumbnailUrl;
            }
        }
    }
}
