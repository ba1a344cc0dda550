/*
 * Response model for creating a payment order. Data returns the order id together with service,
 * param and paymentType strings.
 */
package com.mi.dlabs.vr.commonbiz.api.model.payment;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRCreatePaymentOrderResult extends VRBaseResponse {

    public VRCreatePaymentOrderResultData data;

    public class VRCreatePaymentOrderResultData {
        public String orderId;
        public String service;
        public String param;
        public String paymentType;
    }
}
