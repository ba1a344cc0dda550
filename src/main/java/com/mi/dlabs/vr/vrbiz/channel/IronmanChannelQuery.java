/*
 * Sends commands to a device through a server push channel and polls for the device's answer.
 * queryDataForSingleCommand starts at attempt 0. doQueryData posts through sendCommand with a
 * RetryCallback, which reads the answer under the request key. While no answer has arrived,
 * RetryCallback starts a RetryTask that sleeps for the retry interval and calls doQueryData again
 * with the next attempt number and no command. When polling ends, the QueryCallback gets the
 * parsed model, and the outcome goes to the push report endpoint and to statistics.
 * queryWithDeviceInfo puts a device-info query in front of the command.
 */
package com.mi.dlabs.vr.vrbiz.channel;

import android.text.TextUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDeviceInfoValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelPushReport;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatsCallback;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IronmanChannelQuery implements DiskCache {
    /**
     * Gets a query's end state: queryOK is false only for response code 1600, vrChannelResponse is
     * the raw channel reply, and the model is null whenever no value was found or parsing failed.
     */
    public interface QueryCallback<T extends VRChannelUpStreamValue> {
        void onQueryFinished(boolean queryOK, VRChannelResponse vrChannelResponse, T resSimpleBaseModel);
    }

    /**
     * Posts deviceId plus optional cmd, deletes and keys to /v3/push/send. The third argument
     * becomes deletes and the fourth becomes keys; doQueryData passes its deliver-key list third
     * and its request-key list fourth.
     */
    public static void sendCommand(String deviceId, String deliverCommand, List<String> requestKeys, List<String> deliverKey, ApiRequest.FinishCallback<VRChannelResponse> callback) {
        // An empty device id sends nothing and finishes at once with a null result and
        // CANCELED_ERROR.
        if (TextUtils.isEmpty(deviceId)) {
            if (callback != null) {
                callback.onFinished(null, ApiErrorCode.CANCELED_ERROR);
            }
        } else {
            List<NameValuePair> postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("deviceId", deviceId));
            if (!TextUtils.isEmpty(deliverCommand)) {
                postParams.add(new BasicNameValuePair("cmd", deliverCommand));
            }
            // Each list is sent as a JSON array, for example ["k1"]. Null or empty lists are left
            // out, and Gson is built only when at least one list is sent.
            if ((deliverKey != null && !deliverKey.isEmpty())
                    || (requestKeys != null && !requestKeys.isEmpty())) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                if (requestKeys != null && !requestKeys.isEmpty()) {
                    String requestKeyStr = gson.toJson(requestKeys);
                    postParams.add(new BasicNameValuePair("deletes", requestKeyStr));
                }
                if (deliverKey != null && !deliverKey.isEmpty()) {
                    String deliverKeysStr = gson.toJson(deliverKey);
                    postParams.add(new BasicNameValuePair("keys", deliverKeysStr));
                }
            }
            ApiRequest apiRequest = new ApiRequest.Builder<VRChannelResponse>()
                    .name("POST")
                    .path("/v3/push/send")
                    .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                    .responseClass(VRChannelResponse.class)
                    .addParams(postParams)
                    .responseListener(new StatsCallback("sendCommandAndQuery2Ironman " + deviceId, "key_api_send_cmd_and_query_ironman_s",
                            "key_api_send_cmd_and_query_ironman_f"))
                    .callback(callback)
                    .build();
            VRBizManager.getInstance2().getApiManager().sendRequest(apiRequest);
        }
    }

    public static <T extends VRChannelUpStreamValue> void queryDataForSingleCommand(String deviceId, String deliverCommand, String deliverKey, String requestKey,
                                                 long retryInterval, int maxTimes, Class<T> clazz, QueryCallback<T> queryCallback) {
        Logger.debug("Channel2IronmanManager queryDataForSingleCommand, deviceId=" + deviceId
                + ", cmd=" + deliverCommand + ", queryKey=" + requestKey);
        // An empty device id runs the callback synchronously with queryOK true and a null response
        // and model; nothing is posted or reported.
        if (TextUtils.isEmpty(deviceId)) {
            if (queryCallback != null) {
                queryCallback.onQueryFinished(true, null, null);
            }
        } else {
            // createTime is taken once here and carried through every retry, so reported times
            // cover the whole polling and not just the last request.
            doQueryData(deviceId, deliverCommand, deliverKey, requestKey, System.currentTimeMillis(),
                    retryInterval, maxTimes, clazz, queryCallback, 0);
        }
    }

    // Queries the device info first; the actual command is only sent once the device has answered.
    public static <T extends VRChannelUpStreamValue> void queryWithDeviceInfo(String deviceId, String deliverCommand,
                                                                              String deliverKey, String requestKey, long
                                                                                      retryInterval, int maxTimes,
                                                                              Class<T> clazz, QueryCallback<T> queryCallback) {
        String deviceInfoReportCommand = CommonVideoOperations.deviceInfoJson(true);
        String deviceInfoRequestKey = CommonVideoOperations.buildChannelKey("deviceInfo", null);
        // The device-info stage polls with a fixed limit of 60 attempts; the follow-up command
        // uses maxTimes.
        IronmanChannelQuery.queryDataForSingleCommand(deviceId, deviceInfoReportCommand, deviceInfoRequestKey, deviceInfoRequestKey,
                retryInterval, 60, VRChannelDeviceInfoValue.class, DeviceInfoQueryCallback.create2(
                        deviceId, deliverCommand, deliverKey, requestKey, retryInterval, maxTimes, clazz, queryCallback
                ));
    }

    /**
     * Each call is one attempt, numbered from 0. With maxTimes 30 and a one-second interval,
     * RetryCallback allows attempts 0 to 30: up to 31 requests and about 30 seconds of sleeping
     * before it gives up.
     */
    static <T extends VRChannelUpStreamValue> void doQueryData(
            String deviceId,
            String deliverCommand,
            String deliverKey,
            String requestKey,
            long createTime,
            long retryInterval,
            int maxTimes,
            Class<T> clazz,
            QueryCallback<T> queryCallback,
            int times) {
        Logger.debug("Channel2IronmanManager doQueryData, times=" + times + ", deviceId=" + deviceId + ", cmd=" + deliverCommand);
        // Past maxTimes, the callback gets queryOK true with null values, and TIMEOUT is reported
        // with the time since createTime. Both reports are skipped when the callback is null.
        if (times > maxTimes) {
            Logger.debug("Channel2IronmanManager doQueryData, exceeds max times");
            if (queryCallback != null) {
                queryCallback.onQueryFinished(true, null, null);
                long cutTime = System.currentTimeMillis() - createTime;
                sendPushReport(deviceId, "TIMEOUT", cutTime, "");
                reportQueryResult("TIMEOUT", cutTime, "");
            }
            return;
        }
        // Empty keys are left out rather than sent as empty strings. On retries deliverKey and
        // deliverCommand are null, so only the request key goes out.
        List<String> deliverKeys = new ArrayList<>();
        if (!TextUtils.isEmpty(deliverKey)) {
            deliverKeys.add(deliverKey);
        }
        List<String> requiredKeys = new ArrayList<>();
        if (!TextUtils.isEmpty(requestKey)) {
            requiredKeys.add(requestKey);
        }
        // The RetryCallback is bound to this attempt number and to the first attempt's createTime.
        sendCommand(deviceId, deliverCommand, deliverKeys, requiredKeys,
                RetryCallback.create(requestKey, times, maxTimes, retryInterval, deviceId, createTime, clazz, queryCallback));
    }

    /**
     * Posts the outcome as a JSON-serialized VRChannelPushReport in the message field to
     * /v3/push/report; no callback receives the reply.
     */
    static void sendPushReport(String deviceId, String reportResult, long cutTime, String extend) {
        Logger.info("sendPushReport deviceId:" + deviceId + " result:" + reportResult
                + " time:" + String.valueOf(cutTime) + " errMessage:" + extend);
        VRChannelPushReport vrChannelPushReport = new VRChannelPushReport(deviceId, reportResult, cutTime, extend);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("message", gson.toJson(vrChannelPushReport)));
        ApiRequest apiRequest = new ApiRequest.Builder<VRBaseResponse>()
                .name("POST")
                .path("/v3/push/report")
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .responseClass(VRBaseResponse.class)
                .addParams(postParams)
                .responseListener(new StatsCallback("SendPushReport", null, null))
                .callback((ApiRequest.FinishCallback) null)
                .build();
        VRBizManager.getInstance2().getApiManager().sendRequest(apiRequest);
    }

    /**
     * errMsg joins result and message with a colon: TIMEOUT with an empty message gives
     * "TIMEOUT:". cutTime is recorded as the event's value.
     */
    static void reportQueryResult(String result, long cutTime, String errMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("result", result);
        String allMessage = result + ":" + errMessage;
        params.put("errMsg", allMessage);
        StatisticsHelper.recordCalculateEventWithParams("category_stat_time",
                "key_device_cmd_result", cutTime, params);
    }

    @Override
    public File get(Key key) {
        return null;
    }

    @Override
    public void put(Key key, DiskCache.Writer writer) {
    }

    @Override
    public void delete(Key key) {
    }

    @Override
    public void clear() {
    }
}
