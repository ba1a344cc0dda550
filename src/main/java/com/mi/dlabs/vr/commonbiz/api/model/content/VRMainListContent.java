/*
 * One section of the main list, such as a zone or a video list, described by layoutType and the
 * CONTENT_TYPE_ codes and holding content items, a title, a more link and a paging flag. Equality
 * and hashing look only at the section's shape: layoutType, hasMore, the item count and each
 * item's Layout. Name, id, icon and the more fields are ignored, so two sections with the same
 * shape but different content compare equal.
 */
package com.mi.dlabs.vr.commonbiz.api.model.content;

import java.util.ArrayList;

/**
 * 主列表里的一项，例如“推荐”、“应用”或“切片”等
 * 在这里，每一项有一个type，表示这一项的类型，例如“切片”和“广告”等
 *
 */

public class VRMainListContent {

    @Deprecated
    public static final int CONTENT_TYPE_BANNER = 1;        //Banner
    public static final int CONTENT_TYPE_ZONE = 3;          //专区
    @Deprecated
    public static final int CONTENT_TYPE_ALL_CATEGORY = 10;
    @Deprecated
    public static final int CONTENT_TYPE_ENTRY_ICON = 8;
    public static final int CONTENT_TYPE_VIDEO_ZONE_LIST = 9;//视频专区
    @Deprecated
    public static final int CONTENT_TYPE_RESOURCE = 5;      //资源
    public static final int CONTENT_TYPE_RESOURCE_VIDEO = 6;//视频
    public static final int CONTENT_TYPE_RESOURCE_APP = 7;  //应用
    public static final int CONTENT_TYPE_APP_TOPIC = 13;//应用专题ID
    public static final int CONTENT_TYPE_VIDEO_TOPIC = 12;//视频专题ID
    public static final int CONTENT_TYPE_VIDEO_MORE_LIST = 14; //视频多列
    public static final int CONTENT_TYPE_APP_MORE_LIST = 15;   //应用多列
    public static final int CONTENT_TYPE_VIDEO_CATEGORY = 16;     //视频分类列表
    public static final int CONTENT_TYPE_APP_CATEGORY = 17;     //应用分类列表
    public static final int CONTENT_TYPE_H5 = 18;  //H5

    @Deprecated
    public int contentType;

    public int layoutType;

    public ArrayList<VRContentItem> items;
    public String name;

    public String moreLink;
    public String moreText;
    public long id;
    public String icon;

    //whether there is a next page.
    public boolean hasMore;

    @Deprecated
    public boolean hasLayout;
    @Deprecated
    public int columns;
    @Deprecated
    public int rows;

    /**
     * A null list counts as empty, the same as a list with no items.
     */
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    /**
     * A null name and an empty name both mean the section has no title.
     */
    public boolean hasTitle() {
        return name != null && !name.isEmpty();
    }

    /**
     * Uses only values that equals also checks. For layoutType=2, hasMore=true and 3 items, the
     * result is 31*(31*2+1)+3 = 1956.
     */
    @Override
    public int hashCode() {
        int result = layoutType;
        result = 31 * result + (hasMore ? 1 : 0);
        result = 31 * result + (items == null ? 0 : items.size());
        return result;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VRMainListContent content = (VRMainListContent) o;
        if (layoutType != content.layoutType) {
            return false;
        }

        if (hasMore != content.hasMore) {
            return false;
        }

        // If either list is null, the two sections match only when both lists are null.
        if (items == null || content.items == null) {
            return items == content.items;
        }

        if (items.size() != content.items.size()) {
            return false;
        }

        // Both lists have the same length at this point, so indexing content.items by i stays in
        // range. Layouts are compared pairwise in list order.
        int itemsLength = items.size();
        for (int i = 0; i < itemsLength; i++) {
            VRContentItem.Layout layout = items.get(i).layout;
            VRContentItem.Layout layout1 = content.items.get(i).layout;
            if (!layout.equals(layout1)) {
                return false;
            }
        }

        return true;
    }

}
