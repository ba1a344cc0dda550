/*
 * Carries one payment order between components as a Parcelable. It holds the wrapped OrderInfo,
 * the channel list returned for the order, a result code, the chosen pay method, a pending order
 * id and an attempt counter. writeToParcel and the Parcel constructor must keep the same field
 * order, because values are read back by position. Setters for order fields forward to OrderInfo
 * and do nothing when it is null, and the getters then return null or an empty string.
 * getSupportedChannels filters the stored list against PayChannels.channels.
 */
package com.mi.dlabs.vr.appsdkservice.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.appsdkservice.data.OrderInfo;
import com.mi.dlabs.vr.appsdkservice.pay.PayChannels;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoRequest implements Parcelable {
    public static final Creator<OrderInfoRequest> CREATOR = new OrderInfoRequestCreator();
    /**
     * Set once by either constructor; it is null only if the parcel carried no OrderInfo.
     */
    private final OrderInfo orderInfo;
    /**
     * Starts as an empty list so that readStringList in the Parcel constructor has a list to fill;
     * setPayChannels may later replace it, including with null.
     */
    private List<String> payChannels = new ArrayList<>();
    private int resultCode;
    /**
     * Requests built from IPCOrderInfo keep ALIPAY; the Parcel constructor overwrites it with
     * whatever value was written.
     */
    private String payMethod = "ALIPAY";
    private String pendingOrderId;
    private int attemptCount = 0;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * shifts every later value.
     */
    public OrderInfoRequest(Parcel source) {
        orderInfo = source.readParcelable(OrderInfo.class.getClassLoader());
        source.readStringList(payChannels);
        resultCode = source.readInt();
        payMethod = source.readString();
        pendingOrderId = source.readString();
        attemptCount = source.readInt();
    }

    public OrderInfoRequest(IPCOrderInfo ipcOrderInfo) {
        orderInfo = new OrderInfo(ipcOrderInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(orderInfo, flags);
        dest.writeStringList(payChannels);
        dest.writeInt(resultCode);
        dest.writeString(payMethod);
        dest.writeString(pendingOrderId);
        dest.writeInt(attemptCount);
    }

    /**
     * Allows attempt counts 0 and 1 only: after two incrementAttempt calls the count is 2 and
     * canRetry returns false.
     */
    public final boolean canRetry() {
        return attemptCount < 2;
    }

    public final void incrementAttempt() {
        attemptCount++;
    }

    public final void setPayChannels(List<String> payChannels1) {
        payChannels = payChannels1;
    }

    public final void setResultCode(int resultCode1) {
        resultCode = resultCode1;
    }

    public final void setRemoteOrderId(String orderId) {
        if (orderInfo != null) {
            orderInfo.setRemoteOrderId(orderId);
        }
    }

    public final void setDisplayName(String displayName) {
        if (orderInfo != null) {
            orderInfo.setDisplayName(displayName);
        }
    }

    public final void setPayAmounts(String payAmounts) {
        if (orderInfo != null) {
            orderInfo.setOrderStatus(payAmounts);
        }
    }

    public final String getPendingOrderId() {
        return pendingOrderId;
    }

    public final void setPendingOrderId(String pendingPayOrderId) {
        pendingOrderId = pendingPayOrderId;
    }

    public final String getRemoteOrderId() {
        if (orderInfo != null) {
            return orderInfo.getRemoteOrderId();
        }
        return null;
    }

    public final OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public final IPCOrderInfo getIpcOrderInfo() {
        if (orderInfo != null) {
            return orderInfo.getInfo();
        }
        return null;
    }


    /**
     * Prefers a display name, such as the one set from a create-order result, and falls back to
     * the product name when it is null or empty. Without an OrderInfo it returns an empty string.
     */
    public final String getDisplayOrName() {
        if (orderInfo != null) {
            if (!TextUtils.isEmpty(orderInfo.getDisplayName())) {
                return orderInfo.getDisplayName();
            } else {
                return orderInfo.getProductName();
            }
        }
        return "";
    }

    public final String getPayMethod() {
        return payMethod;
    }

    public final void setPayMethod(String payMethod1) {
        payMethod = payMethod1;
    }

    public final String getAppId() {
        // This getter and the four below it return an empty string, not null, when either
        // OrderInfo or its IPCOrderInfo is missing.
        return orderInfo != null && orderInfo.getInfo() != null ? orderInfo.getInfo().getAppId() : "";
    }

    public final String getAppKey() {
        return orderInfo != null && orderInfo.getInfo() != null ? orderInfo.getInfo().getAppKey() : "";
    }

    public final String getCpOrderId() {
        return orderInfo != null && orderInfo.getInfo() != null ? orderInfo.getInfo().getCpOrderId() : "";
    }

    public final String getOpenId() {
        return orderInfo != null && orderInfo.getInfo() != null ? orderInfo.getInfo().getOpenId() : "";
    }

    public final String getCpExtraData() {
        return orderInfo != null && orderInfo.getInfo() != null ? orderInfo.getInfo().getCpExtraData() : "";
    }

    public final int getResultCode() {
        return resultCode;
    }

    /**
     * The result follows the order of PayChannels.channels, not the stored list. For example, with
     * channels [A, B, C] and a stored list [C, A, X], it returns [A, C] and drops X. A null or
     * empty stored list gives a new empty list.
     */
    public final List<String> getSupportedChannels() {
        List<String> supportedChannels = new ArrayList<>();
        if (payChannels != null && !payChannels.isEmpty()) {
            for (String channel : PayChannels.channels) {
                if (payChannels.contains(channel)) {
                    supportedChannels.add(channel);
                }
            }
        }
        return supportedChannels;
    }

    public static String getChannelList() {
        // Joins every known channel with an empty separator, so the names run together with
        // nothing between them.
        return com.getkeepsafe.relinker.AppUtils.join(PayChannels.channels, "");
    }
}
