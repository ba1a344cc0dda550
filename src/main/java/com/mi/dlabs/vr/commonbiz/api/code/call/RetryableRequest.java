/*
 * Runs an API call whose parameters are built and whose response is decrypted by the current
 * ServerCallModifier, and re-queues the call through RequestManager when the server reports an
 * auth failure. prepare fills url, params and tag from the modifier's output. parseResponse either
 * decrypts the body and parses it into data, or records an error code. It then hands the call to
 * the dispatcher, unless getRomVersion has re-queued it. retryCount lives on the instance, so it
 * counts across re-queues of the same call and caps auth retries at MAX_RETRY_COUNT.
 */
package com.mi.dlabs.vr.commonbiz.api.code.call;

import android.os.SystemClock;

import com.google.gson.JsonParseException;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.RequestManager;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 带重试的请求
 */
public final class RetryableRequest<T extends VRBaseResponse> extends BaseApiCall<T> {

	/**
	 * 允许重试的次数
	 */
	private static final int MAX_RETRY_COUNT = 3;
	/**
	 * 身份验证模块
	 */
	private RequestManager authManager;
	
	/**
	 * 对本请求的重试计数 
	 */
	private int retryCount = 0;
	
	public RetryableRequest(RequestManager authManager, ApiRequest<T> spec, ApiCallListener listener,
			ApiCallDispatcher dispatcher, long callId) {
		super(spec, listener, dispatcher, callId);
		this.authManager = authManager;
	}

	@Override
	public final boolean prepare() {
		// Without a modifier no request can be built, so the call fails early with REQUEST_ERROR.
		ServerCallModifier ma = authManager.getServerCallModifier();
		if (ma == null) {
			errorCode = ApiErrorCode.REQUEST_ERROR;
			return false;
		}
		
		// Copying the spec params means that whatever addCommonParams does to the list leaves the
		// ApiRequest's own list untouched; a null or empty spec list just starts the copy empty.
		List<NameValuePair> params = new ArrayList<NameValuePair>(6);
		List<NameValuePair> specParams = spec.getParams();
		if (specParams != null && !specParams.isEmpty()) {
			params.addAll(specParams);
		}
		List<NameValuePair> commonParams = addCommonParams(params);

		// The modifier can refuse to build the request by returning ready false, which is reported
		// as SERVER_ERROR.
		RequestParams requestParams = ma.requestServer(getMethod(), getBaseUrl(), spec.getPath(), commonParams);
		if (requestParams.ready) {
			url = requestParams.url;
			this.params = requestParams.params;
			tag = requestParams.tag;
			return true;
		}
		else {
			errorCode = ApiErrorCode.SERVER_ERROR;
			return false;
		}
	}

	@Override
	public final void parseResponse() {
		if(response != null) {
			// The modifier is fetched again rather than kept from prepare; if it is now null, the
			// body is not decrypted and the else branch below runs.
			ServerCallModifier ma = authManager.getServerCallModifier();
			if (response.isSuccessful() && ma != null) {
				ServerCallModifier.DecryptResult dr = null;
				try {
					dr = ma.decrypt(response.body().bytes());
					if (dr.success) {
						
						data = getGson().fromJson(dr.decryptedJson, spec.getResponseClass());
						data.originalJsonStr = dr.decryptedJson;
						
						long tc = SystemClock.elapsedRealtime() - startTime;
						Logger.info(callId + " " + tc + "");
						
						// A decrypted and parsed body can still carry an auth-failure code in
						// data.code; if getRomVersion re-queues the call, this attempt is not
						// dispatched.
						if (!getRomVersion()) {
							dispatcher.dispatch(this);
						}
						
					}
					else {
						long tc = SystemClock.elapsedRealtime() - startTime;
						Logger.info(callId + " " + tc + "ms decryption failed");
						errorCode = ApiErrorCode.AUTH_ERROR;
						dispatcher.dispatch(this);
					}
				}
				catch (Exception e) {
            		long tc = SystemClock.elapsedRealtime() - startTime;
                    Logger.error(callId + " " + tc + "" + AppHelper.stackTraceToString(e));
					// Parse failures also log the decrypted JSON, or the text "null" if decryption
					// never produced it.
					if (e instanceof JsonParseException) {
						Logger.error(callId + " response parse failed : "
								+ ((dr != null && dr.decryptedJson != null) ? dr.decryptedJson : "null"));
					}
					Logger.info(callId + " logId is " + findLogId(this.params));
					errorCode = ApiErrorCode.AUTH_ERROR;
					dispatcher.dispatch(this);
				}
			} 
			else {
				long tc = SystemClock.elapsedRealtime() - startTime;
				Logger.info(callId + " " + tc + "ms, status code=" + response.code());
				Logger.info(callId + " logId is " + findLogId(this.params));
				if (ma == null) {
					Logger.info(callId + " server call modifier is null");
				}
				// An HTTP status that the modifier counts as auth-failed re-queues the call
				// instead of dispatching it; with a null modifier getRomVersion returns false and
				// the call is dispatched.
				if (!getRomVersion()) {
					dispatcher.dispatch(this);
				}
			}
		}
		else {
			// No response at all: log the exception if there is one and dispatch at once, with no
			// retry attempted.
			if (exception != null) {
				Logger.error(callId + "", exception);
			}
			dispatcher.dispatch(this);
		}
	}

	/**
	 * 请求失败重试
	 */
	private boolean getRomVersion() {
		// Returns true only when handleRequest accepts the re-queued call. An auth failure is
		// detected first from the HTTP status, else from the parsed data.code. Example: retryCount
		// goes 0→1→2→3 over three failures; on the fourth, 3 < 3 is false, so requestTokenRefresh
		// is called and false is returned, and parseResponse dispatches the failed call.
		ServerCallModifier ma = authManager.getServerCallModifier();
		if (ma != null) {
			boolean needToRetry = false;
			if (response != null && ma.isAuthFailedStatus(response.code())) {
				needToRetry = true;
			} 
			else if (data != null && ma.isAuthFailedCode(data.code)) {
				needToRetry = true;
			}
			if (needToRetry) {
				Logger.info(callId + " hit 401 (service token expired) from server");
				if (retryCount < MAX_RETRY_COUNT) {
					retryCount++;
					Logger.info(callId + " queue call, retry " + retryCount+" times");
					return authManager.handleRequest(this);
				} 
				else {
					Logger.info(callId + " 401 retry more than 3 times, trigger login error");
					authManager.requestTokenRefresh();
				}	
			}	
			
		}
		return false;
	}
}
