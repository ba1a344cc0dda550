/*
 * Holds a two-level category response: data carries a content type and named groups, and each
 * group holds its own list of content items.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;

import java.util.ArrayList;

/***
 *  app category list.
 */
public class VRAppCategoryList extends VRBaseResponse {
    public VRAppCategoryListData data;

    public static class VRAppCategoryListData {
        public int contentType;
        public ArrayList<VRAppCategoryItems> items;
    }

    public static class VRAppCategoryItems {
        public String               name;
        public ArrayList<VRContentItem> items;
    }
}
