/*
 * One content resource with a name, type codes, link, thumbnails and an optional grid Layout. The
 * item is Serializable, and so is Layout.
 */
package com.mi.dlabs.vr.commonbiz.api.model.content;

import java.io.Serializable;
import java.util.List;

/**
 * 某个资源实体
 */

public class VRContentItem implements Serializable{

    public String brief;
    public long id;

    public int threeDType;

    public int viewType;

    public boolean hasLayout;
    public String link;
    public long lastUpdateTime;
    public String name;
    public Layout layout;
    public String thumbnailUrl;
    public List<String> screenshotUrls;
    public int contentType;

    /**
     * Inner and not static, so an instance needs an enclosing VRContentItem.
     */
    public class  VRContentItemConcrete extends VRContentItem{

    }

    public static class Layout implements Serializable {
        public int x;
        public int y;
        public int w;
        public int h;

        /**
         * Folds x, y, w and h into one 31-based polynomial. For x=1, y=2, w=3, h=4 it gives
         * 31*(31*(31*1+2)+3)+4 = 31810.
         */
        @Override
        public int hashCode() {
            return 31 * (31 * (31 * x + y) + w) + h;
        }

        /**
         * Returns true only when o has exactly the Layout class and all four fields match, so
         * equal layouts always share a hashCode.
         */
        @Override
        public boolean equals(Object o) {

            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Layout layout = (Layout) o;

            if (x != layout.x) {
                return false;
            }

            if (y != layout.y) {
                return false;
            }

            if (w != layout.w) {
                return false;
            }

            if (h != layout.h) {
                return false;
            }

            return true;
        }
    }

}
