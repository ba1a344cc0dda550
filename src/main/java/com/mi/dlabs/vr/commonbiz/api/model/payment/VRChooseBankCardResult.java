/*
 * Response model whose data holds the bank code and bank name of the chosen bank card.
 */
package com.mi.dlabs.vr.commonbiz.api.model.payment;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRChooseBankCardResult extends VRBaseResponse {

    public VRChooseBankCardResultData data;

    public class VRChooseBankCardResultData {
        public String bankCode;
        public String bankName;
    }
}
