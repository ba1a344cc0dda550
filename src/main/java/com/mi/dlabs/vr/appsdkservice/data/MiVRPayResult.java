/*
 * Holds one pay query result in a form that can cross process boundaries as a Parcel: an order's
 * identifiers, time, amount, currency, product, extra data and result code. writeToParcel and
 * readFromParcel walk the eight fields in one fixed sequence. The Parcel constructor, used when
 * reading, fills a new object through readFromParcel.
 */
package com.mi.dlabs.vr.appsdkservice.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pay query result passed across processes: the stored order's data and a result code. The field
 * order in writeToParcel and readFromParcel must stay identical.
 */
public class MiVRPayResult implements Parcelable {

    /**
     * Android requires a public static CREATOR field on every Parcelable. Parcel readers, such as
     * the generated stubs, use it to rebuild objects of this class.
     */
    public static final Parcelable.Creator<MiVRPayResult> CREATOR = new MiVRPayResultCreator();

    private String cpOrderId;
    private String appId;
    private long createdTime;
    private int amounts;
    private String currencyType;
    private String productName;
    private String cpExtraData;
    private int resultCode;

    public MiVRPayResult() {
    }

    /**
     * Package-private, so only code in this package can build an object straight from a Parcel.
     * Reading starts at the parcel's current position.
     */
    MiVRPayResult(Parcel src) {
        readFromParcel(src);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cpOrderId);
        dest.writeString(this.appId);
        dest.writeLong(this.createdTime);
        dest.writeInt(this.amounts);
        dest.writeString(this.currencyType);
        dest.writeString(this.productName);
        dest.writeString(this.cpExtraData);
        dest.writeInt(this.resultCode);
    }

    public void readFromParcel(Parcel src) {
        this.cpOrderId = src.readString();
        this.appId = src.readString();
        this.createdTime = src.readLong();
        this.amounts = src.readInt();
        this.currencyType = src.readString();
        this.productName = src.readString();
        this.cpExtraData = src.readString();
        this.resultCode = src.readInt();
    }

    @Override
    public int describeContents() {
        // 0 says the parcel written by this class holds no file descriptors.
        return 0;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setAmounts(int amounts) {
        this.amounts = amounts;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCpExtraData(String cpExtraData) {
        this.cpExtraData = cpExtraData;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
