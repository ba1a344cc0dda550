/*
 * Holds one page of search results: a type, a count, a hasMore flag and items. Each item has a
 * link, rating, price and an optional sale that uses its own AppSale class here.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRAppSearchResult extends VRBaseResponse {
    public VRAppSearchResultData data;

    public static class VRAppSearchResultData {
        public String                          type;
        public int                             count;
        public boolean                         hasMore;
        public List<VRAppSearchResultItem> items;
    }

    public static class VRAppSearchResultItem {

        public long   id;

        public String thumbnailUrl;

        public String link;

        public String  name;
        public String  brief;
        public double  rating;
        public double  price;
        public boolean isFree;
        /**
         * Starts true, so it stays true unless something sets it otherwise.
         */
        public boolean normal = true;

        public AppSale sale;

        /**
         * True only when sale is non-null, discount is below full, and the current time is within
         * start to expiration inclusive. A discount of 8 with a full of 8 gives false.
         */
        public boolean isForSale() {
            if (sale == null) return false;
            if (sale.discount >= sale.full) return false;
            long now = System.currentTimeMillis();
            if (now < sale.start) return false;
            if (now > sale.expiration) return false;
            return true;
        }
    }

    public static class AppSale {
        public double  discount;
        public double  full;
        public long    start;
        public long    expiration;
    }
}
