package com.mi.dlabs.vr.commonbiz.api.code.call;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

/**
 * Api call dispatcher.
 */

public interface ApiCallDispatcher {

    <T extends VRBaseResponse>  void dispatch(BaseApiCall<T> apiCall);

}
