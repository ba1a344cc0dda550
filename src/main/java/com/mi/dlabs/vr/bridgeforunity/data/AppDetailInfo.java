/*
 * Typed getters over a raw app detail record handed to MarshalObject. Each getter reads one key
 * with get and casts the result, and most keys are given a default. The sale state is derived from
 * the nested sale record through AppSale.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import com.mi.dlabs.vr.bridgeforunity.data.marshal.MarshalObject;

import java.util.ArrayList;

public class AppDetailInfo extends MarshalObject {

    /**
     * Passed as the defaults for the version and versionCode keys.
     */
    private static final String DEFAULT_VERSION = "1.0";
    private static final int DEFAULT_VERSION_CODE = 1;

    public AppDetailInfo(Object mData) {
        super(mData);
    }

    public long getId() {
        return (long) get("id", 0L);
    }

    public String getName() {
        return (String) get("name", "");
    }

    public long getFileSize() {
        return (long) get("fileSize", 0L);
    }

    public boolean getNeedPay() {
        // Payment is needed only when the app is not installed, is not marked free and is priced
        // above zero. For example, installed false, isFree false and price 4.99 give true, while
        // any installed app gives false.
        return !(boolean) get("installed", false) && !(boolean) get("isFree", false) && (double) get("price", 0) > 0;
    }

    public boolean isFree() {
        return ((boolean) get("isFree"));
    }

    public double getPrice() {
        return (double) get("price", 0.0);
    }

    public boolean getCompatible() {
        return (boolean) get("compatible", false);
    }

    public double getRating() {
        return (double) get("rating", 0.00);
    }

    public boolean isRequireController() {
        return (boolean) get("requireController", false);
    }

    public boolean isSupportMotionTracking() {
        return (boolean) get("supportMotionTracking", false);
    }

    public ArrayList<String> getPanoramaUrlList() {
        return (ArrayList<String>) get("panoramaUrls", new ArrayList<String>());
    }

    public ArrayList<String> getScreenshotUrlList() {
        return (ArrayList<String>) get("screenshotUrls", new ArrayList<String>());
    }

    public String getDescription() {
        return (String) get("description", "");
    }

    public String getChangelog() {
        return (String) get("changelog", "");
    }

    public ArrayList<String> getCategories() {
        return (ArrayList<String>) get("categories", new ArrayList<String>());
    }

    public String getAuthor() {
        return (String) get("author", "");
    }

    public long getLastUpdateTime() {
        return (long) get("lastUpdateTime", 0L);
    }

    public String getVersion() {
        return (String) get("version", DEFAULT_VERSION);
    }

    public int getVersionCode() {
        return (int) get("versionCode", DEFAULT_VERSION_CODE);
    }

    public String getPackageName() {
        return (String) get("packageName", "");
    }

    public long getReviewCount() {
        // The count is read as an int and widened to long, so 12 becomes 12L.
        return new Long((int) get("reviewCount", 0));
    }

    public String getThumbnailUrl() {
        return (String) get("thumbnailUrl", "");
    }

    public boolean getCommented() {
        return (boolean) get("commented", false);
    }

    public String getIconUrl() {
        return (String) get("icon", "");
    }

    public AppSale getAppSale() {
        // Builds a new AppSale around the raw sale value on every call, so isForSale wraps the
        // sale record up to three times.
        return new AppSale(get("sale"));
    }

    public boolean isForSale() {
        // There is no sale when the current price is not below the sale's full price. Otherwise
        // the sale is active only if now lies between start and expiration, both inclusive. For
        // example, price 5.0 with full 10.0 gives true when start is at or before now and
        // expiration is at or after now.
        if (getPrice() >= getAppSale().getFullPrice()) {
            return false;
        } else {
            long now = System.currentTimeMillis();
            return now >= getAppSale().getStartTime() && now <= getAppSale().getExpiration();
        }
    }
}
