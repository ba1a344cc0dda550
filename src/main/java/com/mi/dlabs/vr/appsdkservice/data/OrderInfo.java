/*
 * Describes an order as the service keeps it: an IPCOrderInfo with the caller's order fields, plus
 * a remote order id, a status and a display name. It converts among three forms: a Parcel for
 * passing between processes, ContentValues for writing to the database, and Cursor rows for
 * reading back, which OrderDao reaches through the DataObject methods. Column names must match
 * across toContentValues, updateByContentValues and the Cursor constructor.
 */
package com.mi.dlabs.vr.appsdkservice.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.mydao.DataObject;

/**
 * 仅为订单信息的数据类型，不做业务
 */
public class OrderInfo implements Parcelable, DataObject {

    /**
     * May be null when built from a null IPCOrderInfo or read from a parcel that held none; the
     * database methods recreate it before use.
     */
    private IPCOrderInfo info;
    private String remoteOrderId;
    private String orderStatus;
    private String displayName;

    public final IPCOrderInfo getInfo() {
        return info;
    }

    public final String getRemoteOrderId() {
        return remoteOrderId;
    }

    public final void setRemoteOrderId(String remoteOrderId) {
        this.remoteOrderId = remoteOrderId;
    }

    public final String getOrderStatus() {
        return orderStatus;
    }

    public final void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Starts with a fresh IPCOrderInfo dated now in CNY, which the Cursor and ContentValues
     * constructors then fill in.
     */
    public OrderInfo() {
        info = new IPCOrderInfo();
    }

    /**
     * Reads its own three strings before the nested IPCOrderInfo, in the order writeToParcel
     * writes them, and passes the IPCOrderInfo class loader so the nested object can be built.
     */
    public OrderInfo(Parcel src) {
        remoteOrderId = src.readString();
        orderStatus = src.readString();
        displayName = src.readString();
        info = (IPCOrderInfo) src.readParcelable(IPCOrderInfo.class.getClassLoader());
    }

    /**
     * Keeps the given object itself, so later changes through either reference are shared; null is
     * accepted.
     */
    public OrderInfo(IPCOrderInfo info) {
        this.info = info;
    }

    public final String getProductName() {
        // Gives an empty string rather than null when no IPCOrderInfo is held, though a held one
        // may still return null.
        return info != null ? info.getProductName() : "";
    }

    public OrderInfo(Cursor cur) {
        this();
        if (info == null) {
            info = new IPCOrderInfo();
        }
        // Each column is read through an index from CommonUtils.getDbProperty, and every field is
        // overwritten, so the time stamped by this() gives way to the stored localCreatedTime.
        info.setCpOrderId(cur.getString(CommonUtils.getDbProperty("cpOrderId")));
        info.setAppId(cur.getString(CommonUtils.getDbProperty("appId")));
        info.setAppKey(cur.getString(CommonUtils.getDbProperty("appKey")));
        info.setOpenId(cur.getString(CommonUtils.getDbProperty("openId")));
        info.setLocalCreatedTime(cur.getLong(CommonUtils.getDbProperty("localCreatedTime")));
        info.setAmounts(cur.getInt(CommonUtils.getDbProperty("amounts")));
        info.setCurrencyType(cur.getString(CommonUtils.getDbProperty("currencyType")));
        info.setProductName(cur.getString(CommonUtils.getDbProperty("productName")));
        info.setCpExtraData(cur.getString(CommonUtils.getDbProperty("cpExtraData")));
        remoteOrderId = cur.getString(CommonUtils.getDbProperty("remoteOrderId"));
        orderStatus = cur.getString(CommonUtils.getDbProperty("orderStatus"));
        displayName = cur.getString(CommonUtils.getDbProperty("displayName"));
    }

    public OrderInfo(ContentValues cv) {
        // this() runs first, so fields missing from cv keep the defaults of a new order, such as
        // the current time and "CNY".
        this();
        updateByContentValues(cv);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // Creates an empty IPCOrderInfo in place as a side effect, so even an order with no info
        // writes a full row of twelve columns.
        if (info == null) {
            info = new IPCOrderInfo();
        }
        // Each string column passes through AppUtils.nullToEmpty; the two numeric columns,
        // localCreatedTime and amounts, are written as they are.
        cv.put("cpOrderId", AppUtils.nullToEmpty(info.getCpOrderId()));
        cv.put("appId", AppUtils.nullToEmpty(info.getAppId()));
        cv.put("appKey", AppUtils.nullToEmpty(info.getAppKey()));
        cv.put("openId", AppUtils.nullToEmpty(info.getOpenId()));
        cv.put("localCreatedTime", info.getLocalCreatedTime());
        cv.put("amounts", info.getAmounts());
        cv.put("currencyType", AppUtils.nullToEmpty(info.getCurrencyType()));
        cv.put("productName", AppUtils.nullToEmpty(info.getProductName()));
        cv.put("cpExtraData", AppUtils.nullToEmpty(info.getCpExtraData()));
        cv.put("remoteOrderId", AppUtils.nullToEmpty(remoteOrderId));
        cv.put("orderStatus", AppUtils.nullToEmpty(orderStatus));
        cv.put("displayName", AppUtils.nullToEmpty(displayName));
        return cv;
    }

    @Override
    public void updateByContentValues(ContentValues cv) {
        if (cv == null) {
            return;
        }

        if (info == null) {
            info = new IPCOrderInfo();
        }

        // Only keys present in cv are applied, so partial updates work: for example, a cv holding
        // just orderStatus changes that one field and leaves the other eleven as they were.
        if (cv.containsKey("cpOrderId")) {
            info.setCpOrderId(cv.getAsString("cpOrderId"));
        }
        if (cv.containsKey("appId")) {
            info.setAppId(cv.getAsString("appId"));
        }
        if (cv.containsKey("appKey")) {
            info.setAppKey(cv.getAsString("appKey"));
        }
        if (cv.containsKey("openId")) {
            info.setOpenId(cv.getAsString("openId"));
        }
        if (cv.containsKey("localCreatedTime")) {
            info.setLocalCreatedTime(cv.getAsLong("localCreatedTime"));
        }
        if (cv.containsKey("amounts")) {
            info.setAmounts(cv.getAsInteger("amounts"));
        }
        if (cv.containsKey("currencyType")) {
            info.setCurrencyType(cv.getAsString("currencyType"));
        }
        if (cv.containsKey("productName")) {
            info.setProductName(cv.getAsString("productName"));
        }
        if (cv.containsKey("cpExtraData")) {
            info.setCpExtraData(cv.getAsString("cpExtraData"));
        }
        if (cv.containsKey("remoteOrderId")) {
            remoteOrderId = cv.getAsString("remoteOrderId");
        }
        if (cv.containsKey("orderStatus")) {
            orderStatus = cv.getAsString("orderStatus");
        }
        if (cv.containsKey("displayName")) {
            displayName = cv.getAsString("displayName");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes its own three strings first and then the nested info; the Parcel constructor must
        // read them back in exactly this order.
        dest.writeString(remoteOrderId);
        dest.writeString(orderStatus);
        dest.writeString(displayName);
        dest.writeParcelable(info, flags);
    }

    public static final Parcelable.Creator<OrderInfo> CREATOR = new OrderInfoCreator();

}
