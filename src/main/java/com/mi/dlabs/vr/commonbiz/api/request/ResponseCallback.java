/*
 * Receives a delivered response, or null when the request failed.
 */
package com.mi.dlabs.vr.commonbiz.api.request;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public interface ResponseCallback {

	void onResponse(VRBaseResponse t);
	
}
