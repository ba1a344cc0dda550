/*
 * Response model whose data holds a single boolean result from a developer check.
 */
package com.mi.dlabs.vr.commonbiz.api.model.oauth;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRCheckDeveloperResult extends VRBaseResponse {

    public VRCheckDeveloperResultData data;

    public class VRCheckDeveloperResultData {

        public boolean result;
    }
}
