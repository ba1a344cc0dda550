/*
 * Serializable result of creating an order: a success flag, the server and developer order ids,
 * the amount due, the offered payment list and a message.
 */
package com.mi.dlabs.vr.appsdkservice.event;

import java.io.Serializable;
import java.util.List;

/**
 * 创建订单后的结果
 */
public class CreateOrderResultEvent implements Serializable {
    // 是否成功
    public boolean isSucessful;
    public int    needPayAmounts;
    public String remoteOrderId;
    public String cpOrderId;
    public String appId;
    public List<String> paymentList;
    public String msg;
    public String type;
    public String displayName;
}
