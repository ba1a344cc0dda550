/*
 * Typed getters over one raw content entry, which may describe an app or a video. Each getter
 * reads one key with a default. Whether the entry is an app or a video is inferred from which keys
 * are present.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import com.mi.dlabs.vr.bridgeforunity.data.marshal.MarshalObject;

public class ContentItem extends MarshalObject {

    public ContentItem(Object object) {
        super(object);
    }

    public long getId() {
        return (long) get("id", 0L);
    }

    public String getName() {
        return (String) get("name", "");
    }

    public int getContentType() {
        return (int) get("contentType", -1);
    }

    public String getThumbnailUrl() {
        return (String) get("thumbnailUrl", "");
    }

    public long getLastUpdateTime() {
        return (long) get("lastUpdateTime", 0L);
    }

    public boolean isHasLayout() {
        return (boolean) get("hasLayout", false);
    }

    public Layout getLayout() {
        return new Layout(get("layout"));
    }

    public boolean isFree() {
        // Defaults to true, so an entry without isFree counts as free.
        return (boolean) get("isFree", true);
    }

    public boolean isApp() {
        // An entry counts as an app whenever get returns a non-null isFree value, whatever that
        // value is.
        return get("isFree") != null;
    }

    public boolean isVideo() {
        // An entry counts as a video only when its duration is positive, so a missing duration,
        // which reads as 0, means it is not a video.
        return getDuration() > 0;
    }

    public double getRating() {
        return (double) get("rating", 0.0);
    }

    public double getPrice() {
        return (double) get("price", 0.0);
    }

    public long getFileSize() {
        return (long) get("fileSize", 0L);
    }

    public String getPackageName() {
        return (String) get("packageName", "");
    }

    public AppSale getAppSaleInfo() {
        return new AppSale(get("sale"));
    }

    public boolean isForSale() {
        // Same rule as the app detail record: false unless the price is below the sale's full
        // price and now lies between start and expiration, both inclusive.
        if (getPrice() >= getAppSaleInfo().getFullPrice()) {
            return false;
        } else {
            long now = System.currentTimeMillis();
            return now >= getAppSaleInfo().getStartTime() && now <= getAppSaleInfo().getExpiration();
        }
    }

    public boolean isOnSale() {
        return isForSale();
    }

    public int getDuration() {
        return (int) get("duration", 0);
    }

    public int getDurationInMillisecond() {
        // The stored duration is scaled by 1000 into milliseconds, so 90 gives 90000.
        return getDuration() * 1000;
    }

    public int getViewType() {
        return (int) get("viewType", -1);
    }

    public int getThreeDType() {
        return (int) get("threeDType", -1);
    }

    public String getExtension() {
        // Falls back to mp4 when no extension is given.
        return (String) get("extension", "mp4");
    }

    public String getLogo() {
        return (String) get("logo", "");
    }
}
