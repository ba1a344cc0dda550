/*
 * Serializable result of creating a payment for an order: a success flag, a message, the payment
 * type, the parameters and the service.
 */
package com.mi.dlabs.vr.appsdkservice.event;

import java.io.Serializable;

/**
 * 创建支付渠道后
 */
public class CreatePaymentInfoResultEvent implements Serializable {
    // 是否成功
    public boolean isSucessful;
    public String msg;
    public String paymentType;
    public String remoteOrderId;
    public String payParams;
    public String service;
}
