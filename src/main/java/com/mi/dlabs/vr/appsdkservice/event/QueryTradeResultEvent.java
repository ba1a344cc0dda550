/*
 * Carries the outcome of a trade-status query as a Serializable event, and classifies its
 * paymentStatus string with four checks. Each static check returns false for null and otherwise
 * needs an exact, case-sensitive match. Each instance method passes this event's own status to its
 * static twin.
 */
package com.mi.dlabs.vr.appsdkservice.event;

import java.io.Serializable;

/**
 * 查询订单结果event
 *
 */

public class QueryTradeResultEvent implements Serializable {
    // 是否成功
    public boolean isSuccessful;
    public String msg;
    public int payAmount;
    public String paymentType;
    /**
     * A new event therefore reads as unpaid: isNotPay() is true until another status is set. If
     * the status is set to null, all four checks return false.
     */
    public String paymentStatus = "NOT_PAY";// 默认未支付
    public String remoteOrderId;


    public static boolean isTradeSuccessful(String paymentStatus) {
        if (paymentStatus == null) {
            return false;
        }
        return "TRADE_SUCCESS".equals(paymentStatus);
    }

    public static boolean isNotPay(String paymentStatus) {
        if (paymentStatus == null) {
            return false;
        }
        return "NOT_PAY".equals(paymentStatus);
    }

    public static boolean isTradeClosed(String paymentStatus) {
        if (paymentStatus == null) {
            return false;
        }
        return "TRADE_CLOSED".equals(paymentStatus);
    }

    public static boolean isTradeFinished(String paymentStatus) {
        if (paymentStatus == null) {
            return false;
        }
        return "TRADE_FINISHED".equals(paymentStatus);
    }

    public boolean isTradeSuccessful() {
        return isTradeSuccessful(paymentStatus);
    }

    public boolean isNotPay() {
        return isNotPay(paymentStatus);
    }
    public boolean isTradeClosed() {
        return isTradeClosed(paymentStatus);
    }
    public boolean isTradeFinished() {
        return isTradeFinished(paymentStatus);
    }

}
