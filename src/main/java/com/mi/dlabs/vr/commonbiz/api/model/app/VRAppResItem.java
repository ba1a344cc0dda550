/*
 * Extends a content item with app store data and lets it be passed through an Android Parcel.
 * writeToParcel and the Parcel constructor must move fields in the same order and with the same
 * types, since a Parcel is read by position. Booleans travel as int 1 or 0. isForSale checks the
 * optional sale against the current clock.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;

public class VRAppResItem extends VRContentItem implements Parcelable
{
    public AppSale sale;
    public long    fileSize;
    public String  packageName;
    public boolean isFree;
    public double  price;
    public double  rating;
    public boolean paied;  // 代表用户是否付过费


    /**
     * Reads fields in exactly the write order. sale and paied are not in the parcel, so after a
     * round trip they keep their defaults, null and false.
     */
    public VRAppResItem(Parcel source) {
        id = source.readLong();
        name = source.readString();
        contentType = source.readInt();
        thumbnailUrl = source.readString();
        lastUpdateTime = source.readLong();
        hasLayout = source.readInt() == 1;
        fileSize = source.readLong();
        price = source.readDouble();
        rating = source.readDouble();
        isFree = source.readInt() == 1;
        packageName = source.readString();
    }

    public VRAppResItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field is read wrongly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(contentType);
        dest.writeString(thumbnailUrl);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(hasLayout ? 1 : 0);
        dest.writeLong(fileSize);
        dest.writeDouble(price);
        dest.writeDouble(rating);
        dest.writeInt(isFree ? 1 : 0);
        dest.writeString(packageName);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild items from a
     * Parcel.
     */
    public static final Creator<VRAppResItem> CREATOR = new Creator<VRAppResItem>() {

        @Override
        public VRAppResItem createFromParcel(Parcel source) {
            return new VRAppResItem(source);
        }

        @Override
        public VRAppResItem[] newArray(int size) {
            return new VRAppResItem[size];
        }
    };



    public static class AppSale {
        public double  discount;
        public double  full;
        public long    start;
        public long    expiration;
    }

    /**
     * Same rule as the detail model: true only with a sale whose discount is below full and the
     * current time within start to expiration, both ends inclusive.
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
