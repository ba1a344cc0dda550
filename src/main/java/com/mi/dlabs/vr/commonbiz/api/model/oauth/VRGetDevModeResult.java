/*
 * Response model whose data holds a list of strings for the dev mode query.
 */
package com.mi.dlabs.vr.commonbiz.api.model.oauth;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

public class VRGetDevModeResult extends VRBaseResponse {

    public VRGetDevModeResultData data;

    public class VRGetDevModeResultData {
        public List<String> list;
    }
}
