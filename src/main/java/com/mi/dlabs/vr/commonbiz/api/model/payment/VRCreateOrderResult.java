/*
 * Response model for order creation. Data holds the order id, a display name, an integer fee value
 * and a list of payment options as strings.
 */
package com.mi.dlabs.vr.commonbiz.api.model.payment;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRCreateOrderResult extends VRBaseResponse {

    public VRCreateOrderResultData data;

    public class VRCreateOrderResultData {
        public String displayName;
        public int feeValue;
        public String orderId;
        public List<String> paymentList;
    }
}
