/*
 * Base for one HTTP API call made with OkHttp. A subclass's prepare fills url and params,
 * buildRequest turns them into a no-cache GET or POST, and the OkHttp Callback methods record the
 * response or IOException and notify the listener. The subclass's parseResponse then fills data or
 * errorCode and hands the call to the dispatcher. dispatchResult delivers the outcome to the
 * ApiRequest. prepare must run before buildRequest, because url and params stay null until it
 * does.
 */
package com.mi.dlabs.vr.commonbiz.api.code.call;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.google.gson.Gson;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base Api Call.
 */

public abstract class BaseApiCall<T extends VRBaseResponse> implements Callback {

    /**
     * startTime comes from elapsedRealtime, a monotonic clock unaffected by wall-clock changes, so
     * subclasses can log how long the call took.
     */
    protected BaseApiCall(ApiRequest<T> spec, ApiCallListener listener, ApiCallDispatcher dispatcher,
                          long callId) {
        this.spec = spec;
        this.listener = listener;
        this.dispatcher = dispatcher;
        this.callId = callId;
        startTime = SystemClock.elapsedRealtime();
    }

    protected ApiRequest<T> spec;
    private ApiCallListener listener;
    protected ApiCallDispatcher dispatcher;
    /**
     * Volatile so values written in the OkHttp callbacks are visible to whichever thread later
     * reads them; onFailure and onResponse each overwrite all three.
     */
    private volatile Request request;
    protected volatile Response response;
    protected volatile IOException exception;
    protected List<NameValuePair> params;
    protected T data;
    protected ApiErrorCode errorCode;
    protected String url;
    protected long callId;
    protected long startTime;
    private final Gson gson = new Gson();
    protected String tag;

    public static final class RequestParams {
        public boolean ready;
        public List<NameValuePair> params;
        public String url;
        public String tag;
    }

    /**
     * Prepare request parameters.
     * @return true if it is OK.
     */
    public abstract boolean prepare();

    public final ApiRequest.ServerVersion getRequestType() {
        return spec.getServerVersion();
    }

    public final String getMethod() {
        return spec.getName();
    }

    public final boolean isAuthRequired() {
        return spec.isCacheEnabled();
    }

    public final String getTag() {
        return tag;
    }

    public final long getCallId() {
        return callId;
    }

    public final ApiCallDispatcher getDispatcher() {
        return dispatcher;
    }

    public final void setErrorCode(ApiErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Parse response to Model.
     */
    public abstract void parseResponse();

    /**
     * Keeps the failed request and the IOException and clears any response, so dispatchResult
     * later reports NO_RESPONSE_ERROR unless errorCode was set.
     */
    @Override
    public final void onFailure(Call call, IOException e) {
        Logger.error("VRApiCall #" + callId + " onFailure", e);
        request = call.request();
        exception = e;
        response = null;
        listener.onComplete(this);
    }

    /**
     * Stores the response even when its status is outside 2xx; success is judged later through
     * isSuccessful in parseResponse and dispatchResult.
     */
    @Override
    public final void onResponse(Call call, Response response) {
        this.request = null;
        exception = null;
        this.response = response;
        listener.onComplete(this);
    }

    /**
     * Chooses POST only when spec.getName() is exactly "POST", sending params as the body built by
     * CommonUtils.buildOkHttpHeaders. Any other name gives a GET with params appended to the url
     * as a query. Both variants send a no-cache Cache-Control directive.
     */
    public final <T extends VRBaseResponse> Request buildRequest() {
        String url = this.url;
        List<NameValuePair> params = this.params;
        return ("POST".equals(spec.getName()) ?
                (new Request.Builder()
                        .cacheControl(new CacheControl.Builder().noCache().build())
                        .url(url)
                        .post(CommonUtils.buildOkHttpHeaders(params))) :
                (new Request.Builder()
                        .cacheControl(new CacheControl.Builder().noCache().build())
                        .url(CommonUtils.appendQueryParams(url, params))))
                .build();
    }

    /**
     * errorCode is checked first, so a parse failure recorded by the subclass wins over a
     * successful response. Otherwise a 2xx response delivers data, a non-2xx response such as
     * status 500 delivers PARSE_ERROR, and a missing response delivers NO_RESPONSE_ERROR.
     */
    public final void dispatchResult() {
        if (errorCode != null) {
            spec.deliverError(errorCode);
        } else {
            if (response != null) {
                if (response.isSuccessful()) {
                    spec.deliverResponse(data, false);
                } else {
                    spec.deliverError(ApiErrorCode.PARSE_ERROR);
                }
            } else {
                spec.deliverError(ApiErrorCode.NO_RESPONSE_ERROR);
            }
        }
    }

    protected final Gson getGson() {
        Gson gs = spec.getGson();
        return gs == null ? gson : gs;
    }

    /**
     * Appends the common fields to the given list in place and returns that same list, so the list
     * must be mutable. Six fields are always added: g_v, g_p, g_pn, g_t, g_sv and g_logId. Each
     * other field is skipped when its value is null or empty. g_t is the wall-clock time in
     * milliseconds and g_logId a fresh random UUID, so each call yields different values.
     */
    public static List<NameValuePair> addCommonParams(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("g_v", String.valueOf(CommonUtils.getVersionCode(AppContextHolder.getContext()))));
        params.add(new BasicNameValuePair("g_p", "android"));
        params.add(new BasicNameValuePair("g_pn", AppContextHolder.getContext().getPackageName()));
        params.add(new BasicNameValuePair("g_t", String.valueOf(System.currentTimeMillis())));
        String value = Build.MODEL;
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair("g_m", value));
        }
        value = Locale.CHINA.toString();
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair("g_al", value));
        }
        value = Locale.getDefault().toString();
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair("g_sl", value));
        }
        params.add(new BasicNameValuePair("g_sv", String.valueOf(Build.VERSION.SDK_INT)));
        value = AppHelper.readVersionCode();
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair("g_vv", value));
        }
        value = CommonUtils.getReleaseChannel();
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair("g_c", value));
        }
        value = getApiVersion();
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair("g_h", value));
        }
        value = AppComponentHolder.getInstance().getUserId();
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair("g_sn", value));
        }
        value = getRomVersion();
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair("g_rv", value));
        }
        // generate log id.
        params.add(new BasicNameValuePair("g_logId", UUID.randomUUID().toString()));

        return params;
    }

    /**
     * Returns the value of the first g_logId pair, or an empty string when there is none; the list
     * itself must not be null.
     */
    public static String findLogId(List<NameValuePair> params) {
        String result = "";
        for (NameValuePair pair : params) {
            if ("g_logId".equals(pair.getName())) {
                result = pair.getValue();
                break;
            }
        }
        return result;
    }

    /**
     * A non-empty host from the spec wins. Otherwise the HTTPS base is used only when
     * spec.isWriteCache() is true and staging is off. A null spec, a false flag or staging turned
     * on all give the HTTP base.
     */
    public final String getBaseUrl() {
        String baseUrl = spec != null ? spec.getHost() : null;
        if (TextUtils.isEmpty(baseUrl)) {
            boolean secure = spec != null ? spec.isWriteCache() : false;
            if (secure && !BuildEnvironment.isStagingEnabled()) {
                baseUrl = AppConfig.HTTPS_API_BASE;
            } else {
                baseUrl = AppConfig.HTTP_API_BASE;
            }
        }

        return baseUrl;
    }

    /**
     * Maps the component's version code to a path segment: 1 gives "v1c", 2 gives "v1", and 3 or
     * any other value gives "v1o", so the result is never empty.
     */
    public static String getApiVersion() {

        String apiPath;

        switch (AppComponentHolder.getInstance().getVersionCode()) {
            case 3:
                apiPath = "v1o";
                break;
            case 1:
                apiPath = "v1c";
                break;
            case 2:
                apiPath = "v1";
                break;
            default:
                apiPath = "v1o";
                break;
        }

        return apiPath;
    }

    /**
     * Reads the "value" column of the first row returned by a content provider query. A null
     * cursor, an empty result or any exception during the query all yield an empty string, and the
     * finally block closes any cursor that is still open.
     */
    private static String getRomVersion(){

        String versionStr = "";

        Uri uri = Uri.parse("content://com.oculus.companion.provider.state/osVersion");
        Cursor cursor = null;
        try {
            cursor = AppContextHolder.getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null){
                int index = cursor.getColumnIndex("value");
                if (cursor.moveToFirst()){
                    versionStr = cursor.getString(index);
                }else{
                    versionStr = "";
                }
            } else{
                versionStr = "";
            }
        } catch (Exception e){
            Logger.error("get rom version name exception",e);
            versionStr = "";
        } finally{
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return versionStr;
    }
}
