/*
 * Holds a created order id and its fee as an integer, so a feeValue of 100 means one yuan.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRAppPurchaseOrder extends VRBaseResponse {
    public VRAppPurchaseOrderData data;

    public static class VRAppPurchaseOrderData{
        public String orderId;
        public int   feeValue;    // 0.01元单位
    }

}
