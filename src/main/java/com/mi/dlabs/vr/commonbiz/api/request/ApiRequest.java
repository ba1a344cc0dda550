/*
 * Describes one API call (server version, host, path, parameters, response type, Gson and cache
 * settings), assembled through Builder, and delivers its outcome. deliverResponse and deliverError
 * call the FinishCallback synchronously. Network results are also handed to ResponseDeliveryTask
 * on the IO pool, which reads the package-private responseListener and cacheManager to notify and
 * to cache. loadFromCache reads a cached JSON string back through RequestCacheManager.
 */
package com.mi.dlabs.vr.commonbiz.api.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ApiRequest<T extends VRBaseResponse> {

	public enum ServerVersion {
		
		SERVER_V2,
		SERVER_V3
	}
	
	private ServerVersion serverVersion;
	private String name;
	private String host;
	private String path;
	private List<NameValuePair> params;
	private Class<T> responseClass;
	private FinishCallback<T> callback;
	private Gson gson;
	/**
	 * Package-private so ResponseDeliveryTask can notify it; deliverError also calls it directly.
	 */
	ResponseCallback responseListener;

	/**
	 * 请求的取消标志位
	 */
	private volatile boolean cancelled;

	private boolean cacheEnabled;

	/**
	 * Package-private for ResponseDeliveryTask; when null, loadFromCache returns null and nothing
	 * is written to the cache.
	 */
	RequestCacheManager cacheManager;
	private boolean writeCache;
	
	public interface FinishCallback<T> {
		void onFinished(T response, ApiErrorCode resultCode);
	}

	public static final class Builder<T extends VRBaseResponse> {
		
		/**
		 * Defaults are SERVER_V3, cache reads and writes on, and no host, listener or cache
		 * manager.
		 */
		private ServerVersion serverVersion = ServerVersion.SERVER_V3;
		private String name;
		private String host = null;
		private String path;
		private List<NameValuePair> params = new ArrayList<NameValuePair>(8);
		private Class<T> responseClass;
		private FinishCallback<T> callback;
		private Gson gson;
		private boolean cacheEnabled = true;
		private boolean writeCache = true;
		private ResponseCallback responseListener = null;
		private RequestCacheManager cacheManager = null;
		
		public Builder() {

		}

		/**
		 * 设置服务器版本
		 */
		public Builder<T> serverVersion(ServerVersion serverVersion) {
			this.serverVersion = serverVersion;
			return this;
		}

		/**
		 * 设置名字
		 */
		public Builder<T> name(String name) {
			this.name = name;
			return this;
		}

		/**
		 * 设置主机地址
		 */
		public Builder<T> host(String host) {
			// A null host or path is rejected when set; leaving either unset keeps it null.
			if (host == null)
				throw new IllegalArgumentException("host == null");
			this.host = host;
			return this;
		}
		
		/**
		 * 设置请求path
		 */
		public Builder<T> path(String path) {
			if (path == null)
				throw new IllegalArgumentException("path == null");
			this.path = path;
			return this;
		}
		
		/**
		 * 设置一个请求参数
		 */
		public Builder<T> addParam(String key, String value) {
			params.add(new BasicNameValuePair(key, value));
			return this;
		}
		
		/**
		 * 批量设置请求参数
		 */
		public Builder<T> addParams(List<? extends NameValuePair> params) {
			this.params.addAll(params);
			return this;
		}
		
		/**
		 * 设置返回json的对象类型
		 */
		public Builder<T> responseClass(Class<T> responseClass) {
			this.responseClass = responseClass;
			return this;
		}
		
		/**
		 * 请求完成的回调函数
		 */
		public Builder<T> callback(FinishCallback<T> callback) {
			this.callback = callback;
			return this;
		}
		
		public Builder<T> gson(Gson gson) {
			this.gson = gson;
			return this;
		}

		/**
		 * 禁用缓存
		 */
		public Builder<T> disableCache(boolean disable) {
			// The flag is inverted: disableCache(true) stores cacheEnabled = false.
			cacheEnabled = !disable;
			return this;
		}
		
		/**
		 * 设置响应监听
		 */
		public Builder<T> responseListener(ResponseCallback responseListener) {
			this.responseListener = responseListener;
			return this;
		}
		
		/**
		 * 设置缓存管理者
		 */
		public Builder<T> cacheManager(RequestCacheManager cacheManager) {
			this.cacheManager = cacheManager;
			return this;
		}

		/**
		 * 设置写缓存
		 */
		public Builder<T> enableWriteCache(boolean enable) {
			this.writeCache = enable;
			return this;
		}
		
		public ApiRequest<T> build() {
			return new ApiRequest<T>(this);
		}

		
	}

	public ApiRequest(Builder<T> builder) {
		this.serverVersion = builder.serverVersion;
		this.name = builder.name;
		this.host = builder.host;
		this.path = builder.path;
		// The builder's list is shared, not copied, so params added to the builder after build()
		// also appear in this request.
		this.params = builder.params;
		this.responseClass = builder.responseClass;
		this.callback = builder.callback;
		this.gson = builder.gson;
		this.cacheEnabled = builder.cacheEnabled;
		this.writeCache = builder.writeCache;
		this.responseListener = builder.responseListener;
		this.cacheManager = builder.cacheManager;
	}
	
	public final ServerVersion getServerVersion() {
		return serverVersion;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getHost() {
		return host;
	}
	
	public final String getPath() {
		return path;
	}
	
	public final List<NameValuePair> getParams() {
		return params;
	}
	
	public final Class<T> getResponseClass() {
		return responseClass;
	}
	
	public final Gson getGson() {
		return gson;
	}
	
	public final boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public final boolean isWriteCache() {
		return writeCache;
	}
	
	public final boolean hasCacheManager() {
		return cacheManager != null;
	}
	
	public final boolean isCacheAvailable() {
		// False when no cache manager is set; otherwise it defers to the manager's own enabled
		// flag.
		return hasCacheManager() ? cacheManager.isEnabled() : false;
	}

	public final T loadFromCache() {
		T response = null;
		if (cacheManager != null) {
			try {
				String cache = cacheManager.getCache(this);
				// A null or empty cache string means no entry, and response stays null. A
				// builder-supplied Gson is preferred, else a default one. The raw string is kept
				// in originalJsonStr so that a later putCache can store it unchanged.
				if (!TextUtils.isEmpty(cache)) {
					response = (gson == null ? new Gson() : gson).fromJson(cache, responseClass);
					response.originalJsonStr = cache;
				}
			} catch (Exception e) {
				Logger.error("load cache exception: " + AppHelper.stackTraceToString(e));
			}
		}
		return response;
	}

	/**
	 * 执行回调并且分发响应
	 */
	public final void deliverResponse(T response, boolean fromCache) {
		ApiErrorCode resultCode = null;
		final boolean isCanceled = cancelled;

		// A null response is reported as NETWORK_ERROR; a non-null one is delivered with a null
		// result code.
		if (response == null) {
			resultCode = ApiErrorCode.NETWORK_ERROR;
			response = null;
		}

		if (callback != null) {
			callback.onFinished(response, resultCode);
		}

		// Cached results skip the IO task, so they are neither written back to the cache nor sent
		// to responseListener.
		if (!fromCache) {
			ThreadPools.submitIo(ResponseDeliveryTask.create(this, response, resultCode));
		}
	}

	/**
	 * 执行回调，分发错误响应
	 */
	public final void deliverError(ApiErrorCode resultCode) {
		final boolean isCanceled = cancelled;

		// Unlike deliverResponse, the listener is called here on the current thread rather than on
		// the IO pool, with a null response.
		if (callback != null) {
			callback.onFinished(null, resultCode);
		}
		
		if(responseListener != null) {
			responseListener.onResponse(null);
		}
	}
	
}
