/*
 * Holds the payment query result for an order, with amount, type and status all kept as strings.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRAppQueryPaymentResult extends VRBaseResponse {
        public VRAppQueryPaymentResultData data;

        public static class VRAppQueryPaymentResultData {
        public String orderId;
        public String buyerPayAmount;
        public String paymentType;
        public String paymentStatus;
    }

}
