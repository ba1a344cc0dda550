/*
 * Response model for a trade query. Data holds the order id, an integer buyer pay amount, and the
 * payment status and type as strings.
 */
package com.mi.dlabs.vr.commonbiz.api.model.payment;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRQueryTradeResult extends VRBaseResponse {

    public VRQueryTradeResultData data;

    public class VRQueryTradeResultData {
        public int buyerPayAmount;
        public String orderId;
        public String paymentStatus;
        public String paymentType;
    }
}
