/*
 * API call whose parameters carry an MD5 signature. prepare merges the spec's parameters with the
 * common ones, sorts them, appends the signature as "s" and builds the url from base and path.
 * parseResponse turns a 2xx JSON body into the spec's response class, and every branch hands the
 * call to the dispatcher so that dispatchResult can report the outcome.
 */
package com.mi.dlabs.vr.commonbiz.api.code.call;

import android.os.SystemClock;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.codec.hex.Encoder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Signed Api call.
 */
public final class SignedApiCall<T extends VRBaseResponse> extends BaseApiCall<T> {

    public SignedApiCall(ApiRequest<T> spec, ApiCallListener listener, ApiCallDispatcher dispatcher, long callId) {
        super(spec, listener, dispatcher, callId);
    }

    /**
     * Prepare request parameters.
     *
     * @return true if it is OK.
     */
    @Override
    public final boolean prepare() {
        List<NameValuePair> parameters = spec.getParams();
        final String baseUrl = getBaseUrl();
        final String path = spec.getPath();
        RequestParams requestParams = new RequestParams();

        // A fresh list, so adding the common params and sorting never change the spec's own list.
        List<NameValuePair> list = new ArrayList<NameValuePair>(6);
        if (parameters != null && !parameters.isEmpty()) {
            list.addAll(parameters);
        }

        list = BaseApiCall.addCommonParams(list);
        String sign = sign(list, "YOUR_API_SIGN_SECRET");
        // Appended after signing, so "s" is not part of the signed text and ends up last, after
        // the sorted fields.
        list.add(new BasicNameValuePair("s", sign));

        requestParams.params = list;
        requestParams.url = String.format("%s%s", baseUrl, path);
        requestParams.ready = true;

        params = requestParams.params;
        url = requestParams.url;
        return requestParams.ready;
    }

    @Override
    public final void parseResponse() {
        if (this.response != null) {
            if (this.response.isSuccessful()) {
                try {
                    //noinspection ConstantConditions
                    String jsonString = this.response.body().string();
                    Logger.debug("VRV2ApiCall #" + callId + " " + jsonString);
                    // An empty body makes Gson return null, so the next line throws and the catch
                    // block sets PARSE_ERROR.
                    this.data = getGson().fromJson(jsonString, spec.getResponseClass());
                    // Keeps the raw JSON on the parsed model alongside its fields.
                    this.data.originalJsonStr = jsonString;
                    long now = SystemClock.elapsedRealtime();
                    Logger.debug("VRV2ApiCall #" + callId + " " + (now - startTime) + "ms");
                    this.dispatcher.dispatch(this);
                } catch (Exception e) {
                    long now = SystemClock.elapsedRealtime();
                    Logger.error("VRV2ApiCall #" + callId + " " + (now - startTime) + "ms "
                            + AppHelper.stackTraceToString(e));
                    errorCode = ApiErrorCode.PARSE_ERROR;
                    this.dispatcher.dispatch(this);
                }
            } else {
                long now = SystemClock.elapsedRealtime();
                // This local only feeds the log. The errorCode field stays null, so dispatchResult
                // reports PARSE_ERROR for the non-2xx response.
                int errorCode = this.response.code();
                Logger.debug("VRV2ApiCall #" + callId + " " + (now - startTime) + "ms status code=" + errorCode);
                Logger.debug("VRV2ApiCall #" + callId + " logId is "
                        + findLogId(params));

                this.dispatcher.dispatch(this);
            }
        } else {
            // With no response, dispatchResult reports NO_RESPONSE_ERROR unless errorCode was
            // already set.
            if (this.exception != null) {
                Logger.error("VRV2ApiCall #" + callId, this.exception);
            }
            Logger.debug("VRV2ApiCall #" + callId + " logId is "
                    + findLogId(params));

            this.dispatcher.dispatch(this);
        }
    }

    /**
     * Sorts params in place by name and joins them as name=value with '&'. It then appends '&' and
     * the key and returns the MD5 of the hex encoding of the text's UTF-8 bytes. For b=2 and a=1,
     * the signed text is "a=1&b=2&" followed by the key. A null value appears as the text "null".
     */
    private static String sign(List<NameValuePair> params, String signKey) {
        // Collections.sort is stable, so pairs with the same name keep their insertion order.
        Collections.sort(params, new ParamNameComparator());
        StringBuilder builder = new StringBuilder();
        boolean firstParam = true;
        for (NameValuePair param : params) {
            if (!firstParam) {
                builder.append("&");
            }
            builder.append(param.getName()).append("=").append(param.getValue());
            firstParam = false;
        }
        builder.append("&").append(signKey);

        byte[] bytes = AppUtils.toUtf8Bytes(builder.toString());
        return CommonUtils.md5(new String(Encoder.encodeHex(bytes)));
    }

}
