/*
 * Response model whose data holds only an account id string.
 */
package com.mi.dlabs.vr.commonbiz.api.model.oauth;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRAccountIdResult extends VRBaseResponse {

        public VRAccountIdResultData data;

    public class VRAccountIdResultData {
        public String accountId;
    }
}
