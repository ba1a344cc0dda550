/*
 * Runs on the IO pool, submitted by deliverResponse for non-cached results only. It notifies the
 * listener first and then caches the response.
 */
package com.mi.dlabs.vr.commonbiz.api.request;

import android.text.TextUtils;

import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

/**
 * Delivers the response to the request's listener and writes it to the cache.
 */
final class ResponseDeliveryTask implements Runnable {

	private final ApiRequest request;
	private final VRBaseResponse response;
	private final ApiErrorCode resultCode;

	private ResponseDeliveryTask(ApiRequest request, VRBaseResponse response,
			ApiErrorCode resultCode) {
		this.request = request;
		this.response = response;
		this.resultCode = resultCode;
	}

	public static Runnable create(ApiRequest request, VRBaseResponse response,
			ApiErrorCode resultCode) {
		return new ResponseDeliveryTask(request, response, resultCode);
	}

	@Override
	public final void run() {
		if(request.responseListener != null) {
			request.responseListener.onResponse(response);
		}

		// The cache write is skipped for a null response, as after a network error, and for a
		// response without raw JSON text.
		if (request.cacheManager != null && response != null && !TextUtils.isEmpty(response.originalJsonStr)) {
			request.cacheManager.putCache(request, response);
		}
	}
	
}
