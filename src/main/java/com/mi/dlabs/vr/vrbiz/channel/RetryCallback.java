/*
 * Handles the reply to one polling attempt: it pulls the value stored under the query key, decides
 * whether to poll again, and otherwise finishes the query. A retry runs on a new thread through
 * RetryTask with the attempt number passed along, so each attempt gets its own RetryCallback.
 * Finishing maps the response code and the parsed value to a reason, calls the QueryCallback, and
 * then reports that reason with the elapsed time since the first attempt.
 */
package com.mi.dlabs.vr.vrbiz.channel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

final class RetryCallback implements ApiRequest.FinishCallback {
    private final String queryKey;
    private final int attempt;
    private final int maxTimes;
    private final long retryDelay;
    private final String deviceId;
    private final long startTime;

    private final QueryCallback callback;
    private final Class valueClass;

    private RetryCallback(String queryKey, int attempt, int maxTimes, long retryDelay, String deviceId, long startTime, Class valueClass, QueryCallback callback) {
        this.queryKey = queryKey;
        this.attempt = attempt;
        this.maxTimes = maxTimes;
        this.retryDelay = retryDelay;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.valueClass = valueClass;
        this.callback = callback;
    }

    public static ApiRequest.FinishCallback create(final String queryKey, final int attempt, final int maxTimes, final long retryDelay, final String deviceId, final long startTime, final Class clazz, final QueryCallback callback) {
        return new RetryCallback(queryKey, attempt, maxTimes, retryDelay, deviceId, startTime, clazz, callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onFinished(Object result, ApiErrorCode error) {
        // The cast holds because sendCommand builds the request with VRChannelResponse as its
        // response class.
        VRChannelResponse response = (VRChannelResponse) result;

        String jsonStr = null;
        // Only a successful response with a non-empty query list is searched, and only when a
        // query key exists. The first entry whose key equals queryKey supplies jsonStr.
        if (response != null && response.isSuccess() && response.data != null
                && (response.data.query != null && !response.data.query.isEmpty())
                && !TextUtils.isEmpty(queryKey)) {
            for (VRChannelResponse.VRChannelResponseQuery query : response.data.query) {
                if (!TextUtils.isEmpty(query.key) && queryKey.equals(query.key)) {
                    jsonStr = query.value;
                    break;
                }
            }
        }

        final boolean retry;
        // Without a query key there is nothing to wait for, so the first reply finishes the query
        // and no report is sent.
        if (TextUtils.isEmpty(queryKey)) {
            Logger.debug("Channel2IronmanManager doQueryData, onResponse, no query keys");
            retry = false;
        } else if (attempt + 1 > maxTimes) {
            Logger.debug("Channel2IronmanManager doQueryData, onResponse, exceeds max times");
            retry = false;
        } else {
            // && binds tighter than ||, so a retry happens on no response at all or on a
            // successful response with no value yet. An unsuccessful response finishes at once.
            retry = response == null || response.isSuccess() && TextUtils.isEmpty(jsonStr);
        }
        if (retry) {
            Logger.debug("Channel2IronmanManager doQueryData failed, retry");
            // RetryTask sleeps for retryDelay, then calls doQueryData with attempt + 1, reusing
            // this QueryCallback and start time.
            new Thread(RetryTask.create(retryDelay, deviceId, queryKey, startTime, maxTimes, valueClass, callback, attempt)).start();
        } else if (callback != null) {
            VRChannelUpStreamValue upStreamResponse = null;
            String reason = "";
            String errMessage = "";
            boolean queryOK = true;

            if (response != null) {
                Logger.debug("Channel2IronmanManager doQueryDta response code is " + response.code);
                // Only code 1600 makes queryOK false; every other outcome, errors and timeouts
                // included, reaches the callback with queryOK true.
                queryOK = response.code != 1600;
                if (!queryOK) {
                    reason = "OFFLINE";
                } else if (response.code == 1622) {
                    reason = "NOT_FOUND";
                    // The ApiErrorCode text is used first; without one, the server's msg is used
                    // after a leading space.
                    errMessage = error != null ? error.getCode() + " " + error.getMessage() : " " + response.msg;
                } else if (response.code != 0) {
                    reason = "ERROR";
                    errMessage = error != null ? error.getCode() + " " + error.getMessage() : " " + response.msg;
                } else if (!TextUtils.isEmpty(queryKey) && TextUtils.isEmpty(jsonStr)) {
                    reason = "TIMEOUT";
                }

                // A parsed value replaces the reason from the response code with OK or INTERNAL.
                // If parsing throws, the model stays null and the earlier reason is kept, or ERROR
                // is reported when there was none.
                if (!TextUtils.isEmpty(jsonStr) && valueClass != null) {
                    try {
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        upStreamResponse = (VRChannelUpStreamValue) gson.fromJson(jsonStr, valueClass);
                        upStreamResponse.originalJsonStr = jsonStr;
                        if (upStreamResponse.code == 0) {
                            reason = "OK";
                        } else {
                            reason = "INTERNAL";
                            errMessage = upStreamResponse.code + " " + upStreamResponse.msg;
                        }
                    } catch (Exception e) {
                        Logger.error("Channel2IronmanManager exception when gson.fromJson in query data", e);
                        if (TextUtils.isEmpty(reason)) {
                            reason = "ERROR";
                            errMessage = " " + e.getMessage();
                        }
                    }
                }
            } else {
                // With no response at all, the reason is ERROR, but queryOK stays true and the
                // model stays null.
                reason = "ERROR";
                if (error != null) {
                    errMessage = error.getCode() + " " + error.getMessage();
                }
            }

            // The callback runs before either report is sent.
            callback.onQueryFinished(queryOK, response, upStreamResponse);

            // Queries without a key are never reported. cutTime spans from the first attempt, so a
            // query started 2400 ms ago reports 2400.
            if (!TextUtils.isEmpty(queryKey)) {
                long cutTime = System.currentTimeMillis() - startTime;
                final String reasonFinal = reason;
                final String errMessageFinal = errMessage;
                IronmanChannelQuery.sendPushReport(deviceId, reasonFinal, cutTime, errMessageFinal);
                IronmanChannelQuery.reportQueryResult(reasonFinal, cutTime, errMessageFinal);
            }
        }
    }

}
