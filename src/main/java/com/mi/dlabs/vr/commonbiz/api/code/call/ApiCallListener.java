package com.mi.dlabs.vr.commonbiz.api.code.call;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

/**
 * Api call listener.
 */

public interface ApiCallListener {
    <T extends VRBaseResponse> void onComplete(BaseApiCall<T> apiCall);
}
