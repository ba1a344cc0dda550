/*
 * Stores and reads response JSON in the shared CacheManager under a key built from a request's
 * path and parameters. getCache, putCache and getCacheUpdateTime all derive the key through
 * buildCacheKeyFromParams, so an entry written for a request is found again by the same path and
 * params.
 */
package com.mi.dlabs.vr.commonbiz.api.request;

import android.text.TextUtils;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.cache.CacheManager;
import com.mi.dlabs.vr.commonbiz.api.code.call.BaseApiCall;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestCacheManager {

	private boolean enabled = true;
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public <T extends VRBaseResponse> String getCache(ApiRequest<T> apiRequest) {
		String cache = CacheManager.getInstance().getValue(buildCacheKey(apiRequest));
		Logger.debug("VRRequestManager get cache " + buildCacheKey(apiRequest) + " " + cache);
		return cache;
	}
	
	public <T extends VRBaseResponse> void putCache(ApiRequest<T> apiRequest, T t) {
		Logger.info("VRRequestManager addCache");
		// Responses that report themselves empty are not stored, so they never replace an earlier
		// entry.
		if(t.isEmpty()) {
			return;
		}
		
		CacheManager.getInstance().saveEntry(buildCacheKey(apiRequest), t.originalJsonStr, t.getLastUpdateTime());
	}
	
	private String buildCacheKey(ApiRequest<?> apiRequest) {
		return buildCacheKeyFromParams(apiRequest.getParams(), apiRequest.getPath());
	}
	
	/**
	 * Parameter order does not matter because the pieces are sorted: [b=2, a=1] becomes [a=1,
	 * b=2]. Unnamed params and lastUpdateTime are left out, so requests that differ only in that
	 * field share an entry; null values become empty strings.
	 */
	private static String buildCacheKeyFromParams(List<? extends NameValuePair> params, String path) {
		List<String> parts = new ArrayList<String>();
		
		for(NameValuePair param : params) {
			String name = param.getName();
			if(TextUtils.isEmpty(name) || name.equals("lastUpdateTime")) {
				continue;
			}
			String piece = name + "=" + AppUtils.nullToEmpty(param.getValue());
			parts.add(piece);
		}
		
		String apiVersion = BaseApiCall.getApiVersion();
		if (!TextUtils.isEmpty(apiVersion)) {
			parts.add("" + AppUtils.nullToEmpty(apiVersion));
		}
		
		Collections.sort(parts);
		return String.format("", path, AppUtils.join(parts, ""));
	}

	public long getCacheUpdateTime(List<? extends NameValuePair> params, String path) {
		long timestamp = CacheManager.getInstance().getTimestamp(buildCacheKeyFromParams(params, path));
		return timestamp;
	}
	
}
