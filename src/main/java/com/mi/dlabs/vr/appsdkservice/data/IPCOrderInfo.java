/*
 * Carries one order's caller-side fields between processes as a Parcelable. writeToParcel and
 * readFromParcel walk the fields in the same order, and CREATOR rebuilds an instance through the
 * Parcel constructor. The no-arg constructor stamps the creation time, and the currency starts as
 * "CNY". Setters can change both, and reading a parcel replaces them with whatever was written.
 */
package com.mi.dlabs.vr.appsdkservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCOrderInfo implements Parcelable {

    /*CP自己内部的商品订单id*/
    private String cpOrderId;
    /*App的id*/
    private String appId;
    /*App的key*/
    private String appKey;
    /*OpenId*/
    private String openId;
    /*创建订单时的时间戳*/
    private long localCreatedTime;
    /*实际价格*/
    private int amounts;
    /*货币标识*/
    private String currencyType = "CNY";
    /*商品名称*/
    private String productName;
    /*cp额外信息*/
    private String cpExtraData;

    /**
     * Stamps creation with the current wall-clock time in milliseconds, so an order built here is
     * dated now unless setLocalCreatedTime overrides it.
     */
    public IPCOrderInfo() {
        localCreatedTime = System.currentTimeMillis();
    }

    /**
     * Every field, currencyType included, comes from the parcel, so the "CNY" default is replaced
     * even when the sender wrote null.
     */
    public IPCOrderInfo(Parcel src) {
        readFromParcel(src);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. readFromParcel reads the same fields in the same
        // sequence, so adding, removing or moving a field must change both methods together, or
        // later fields are read from the wrong position.
        dest.writeString(this.cpOrderId);
        dest.writeString(this.appId);
        dest.writeString(this.appKey);
        dest.writeString(this.openId);
        dest.writeLong(this.localCreatedTime);
        dest.writeInt(this.amounts);
        dest.writeString(this.currencyType);
        dest.writeString(this.productName);
        dest.writeString(this.cpExtraData);
    }

    /**
     * Public, so a caller can refill an existing instance; it overwrites every field and keeps no
     * earlier value.
     */
    public void readFromParcel(Parcel src) {
        this.cpOrderId = src.readString();
        this.appId = src.readString();
        this.appKey = src.readString();
        this.openId = src.readString();
        this.localCreatedTime = src.readLong();
        this.amounts = src.readInt();
        this.currencyType = src.readString();
        this.productName = src.readString();
        this.cpExtraData = src.readString();
    }

    /**
     * Builds instances through the Parcel constructor, and arrays of the asked size.
     */
    public static final Parcelable.Creator<IPCOrderInfo> CREATOR = new IPCOrderInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return CP自己内部的商品订单id
     */
    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * @param cpOrderId CP自己内部的商品订单id
     */
    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    /**
     * @return App的id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @param appId App的id
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * @return App的key
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * @param appKey App的key
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * @return OpenId
     */
    public String getOpenId() {
        return openId;
    }

    /**
     * @param openId OpenId
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * @return 创建订单时的时间戳
     */
    public long getLocalCreatedTime() {
        return localCreatedTime;
    }

    /**
     * @param localCreatedTime 创建订单时的时间戳
     */
    public void setLocalCreatedTime(long localCreatedTime) {
        this.localCreatedTime = localCreatedTime;
    }

    /**
     * Stored as a plain int with no unit or range check; negative values pass through unchanged.
     */
    public int getAmounts() {
        return amounts;
    }

    public void setAmounts(int amounts) {
        this.amounts = amounts;
    }

    /**
     * @return 货币标识
     */
    public String getCurrencyType() {
        return currencyType;
    }

    /**
     * @param currencyType 货币标识
     */
    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    /**
     * @return 商品名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @param productName 商品名称
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCpExtraData() {
        return cpExtraData;
    }

    public void setCpExtraData(String cpExtraData) {
        this.cpExtraData = cpExtraData;
    }

}
