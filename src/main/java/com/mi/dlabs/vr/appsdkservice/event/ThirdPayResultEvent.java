/*
 * Serializable result of a third-party payment. Receiving the callback is kept apart from the
 * payment succeeding, and both flags start false.
 */
package com.mi.dlabs.vr.appsdkservice.event;

import java.io.Serializable;

/**
 * 第三方支付结果
 */
public class ThirdPayResultEvent implements Serializable {
    // 是否成功收到第三方回调
    public boolean isSuccessfulCallback = false;
    // 是否支付成功
    public boolean isSuccessfulPay = false;
    public String  remoteOrderId;
    public String result;
    public String errorMsg;
}
