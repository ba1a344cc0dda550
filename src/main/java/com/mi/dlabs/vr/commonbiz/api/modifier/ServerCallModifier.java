/*
 * Contract that RetryableRequest relies on to build request parameters, decrypt response bodies
 * and classify auth failures by HTTP status or response code.
 */
package com.mi.dlabs.vr.commonbiz.api.modifier;

import com.mi.dlabs.vr.commonbiz.api.code.call.BaseApiCall;

import java.util.List;

import okhttp3.Cookie;

import org.apache.http.NameValuePair;

/**
 * 请求执行器虚基类
 */
public abstract class ServerCallModifier {
	
	public interface StatusListener{
		
		void onChanged(boolean isValid);
		
	}
	
	public abstract void setStatusListener(StatusListener listener);

	/**
	 * 生成请求所需的参数
	 */
	public abstract BaseApiCall.RequestParams requestServer(String method, String baseUrl, String path, List<NameValuePair> params);
	
	public abstract void close();

	public abstract DecryptResult decrypt(byte[] encryptedData);
	
	public abstract boolean isAuthFailedStatus(int status);
	
	public abstract boolean isAuthFailedCode(int code);
	
	public abstract void cancel();
	
	public abstract List<Cookie> getCookies();
	
	
	/**
	 * RetryableRequest parses decryptedJson only when success is true, and logs it when parsing
	 * fails.
	 */
	public static final class DecryptResult {
		public boolean success;
		public String decryptedJson;
	}
	
}
