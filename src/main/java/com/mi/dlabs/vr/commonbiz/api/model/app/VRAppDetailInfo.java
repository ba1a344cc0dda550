/*
 * Holds the full detail response for one app: store data, ratings and rank counts, media URL
 * lists, reviews and an optional sale. Two derived checks sit on the data. isForSale reads sale
 * against the current clock, and getNeedPay combines installed, isFree and price. setInstalled
 * lets callers change the installed flag after the response is read, which changes what getNeedPay
 * returns.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRAppDetailInfo extends VRBaseResponse {
    public VRAppDetailInfoData data;

    public static class VRAppDetailInfoData {
        public long              id;
        public String            name;
        public ArrayList<String> categories;
        public double            rating;
        public double            price;
        public long              fileSize;
        public long              lastUpdateTime;
        public String            author;
        public String            packageName;
        public String            version;
        public int               versionCode;
        public boolean           installed;
        public boolean           compatible;
        public String            compatibleDetailUrl;
        public boolean           hasInAppPurchase;
        public boolean           isFree;
        /**
         * Starts true, so it stays true unless something sets it otherwise.
         */
        public boolean           normal = true;
        public String  brief;
        public String  description;
        public String  icon;
        public String  iconFor2d;
        public String  thumbnailUrl;
        public String  changelog;
        public boolean commented;
        public int reviewCount;
        public int                         rank_count1;
        public int                         rank_count2;
        public int                         rank_count3;
        public int                         rank_count4;
        public int                         rank_count5;
        public boolean                     supportMotionTracking;
        public boolean                     requireController;
        public ArrayList<AppReview> reviews;
        public ArrayList<String> videoUrls;
        public ArrayList<String> videoImgUrls;
        public ArrayList<String> panoramaUrls;
        public ArrayList<String> screenshotUrls;
        public String  h5Url;
        public boolean hasChangeLogHistory;

        /**
         * May be null; isForSale handles that case by returning false.
         */
        public AppSale sale;

        /**
         * Returns true only when a sale exists, its discount is below full, and the current time
         * in milliseconds lies from start to expiration, both ends inclusive. With discount 6,
         * full 12, start 1000, expiration 5000 and now 3000 it returns true. With now 6000, or
         * with discount 12, it returns false.
         */
        public boolean isForSale() {
            if (sale == null) return false;
            if (sale.discount >= sale.full) return false;
            long now = System.currentTimeMillis();
            if (now < sale.start) return false;
            if (now > sale.expiration) return false;
            return true;
        }

        /**
         * True only for an app that is not installed, not free and priced above zero. A non-free
         * app with price 0 needs no pay, and setting installed clears the need.
         */
        public boolean getNeedPay() {
            return !installed && !isFree && price > 0;
        }

        public void setInstalled(boolean installed) {
            this.installed = installed;
        }
    }


    public static class AppReview {
        public long   id;
        public double rating;
        public String content;
        public String avatar;
        public String nickname;
        public long   publishTime;
        public String appVersion;
    }

    /**
     * Sale times are compared with System.currentTimeMillis, so they are epoch milliseconds.
     */
    public static class AppSale {
        public double discount;
        public double full;
        public long   start;
        public long   expiration;
    }

}
