/*
 * Second stage of IronmanChannelQuery.queryWithDeviceInfo: it receives the device-info query's
 * result and decides whether the caller's own command is sent. It holds that command's arguments
 * unchanged until the device-info answer arrives. A usable answer starts a fresh
 * queryDataForSingleCommand, whose attempt count, start time and reports begin anew, with the
 * caller's callback wrapped in NullSafeCallback. Any other answer goes straight back to the
 * caller, and the command is never sent.
 */
package com.mi.dlabs.vr.vrbiz.channel;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDeviceInfoValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

final class DeviceInfoQueryCallback implements IronmanChannelQuery.QueryCallback {
    private final String deviceId;
    private final String deliverCommand;
    private final String deliverKey;
    private final String requestKey;
    private final long retryInterval;
    private final int maxTimes;

    private final QueryCallback callback;
    /**
     * Type the follow-up command's answer is parsed into.
     */
    private Class clazz;

    private DeviceInfoQueryCallback(String deviceId, String deliverCommand, String deliverKey, String requestKey, long retryInterval, int maxTimes, Class clazz, QueryCallback callback) {
        this.deviceId = deviceId;
        this.deliverCommand = deliverCommand;
        this.deliverKey = deliverKey;
        this.requestKey = requestKey;
        this.retryInterval = retryInterval;
        this.maxTimes = maxTimes;
        this.clazz = clazz;
        this.callback = callback;
    }

    public static QueryCallback create2(String deviceId, String deliverCommand, String deliverKey, String requestKey, long retryInterval, int maxTimes, Class clazz, QueryCallback callback) {
        return new DeviceInfoQueryCallback(deviceId, deliverCommand, deliverKey, requestKey, retryInterval, maxTimes, clazz, callback);
    }

    @Override
    public final void onQueryFinished(boolean queryOK, VRChannelResponse vrChannelResponse, VRChannelUpStreamValue resSimpleBaseModel) {
        // The cast holds because queryWithDeviceInfo asks for VRChannelDeviceInfoValue. The model
        // is null when the device-info stage failed, found no value or ran out of attempts.
        VRChannelDeviceInfoValue deviceInfo = (VRChannelDeviceInfoValue) resSimpleBaseModel;
        // The channel response, the parsed model and its data must all be present, and both must
        // report success, before the command is sent.
        boolean hasDeviceInfo = queryOK && vrChannelResponse != null && vrChannelResponse.isSuccess()
                && (deviceInfo != null && deviceInfo.isSuccess() && deviceInfo.data != null);
        if (hasDeviceInfo) {
            IronmanChannelQuery.queryDataForSingleCommand(deviceId, deliverCommand, deliverKey, requestKey,
                    retryInterval, maxTimes, clazz, NullSafeCallback.wrap(callback));
        } else {
            // On failure the caller sees the device-info stage's queryOK and response with a null
            // model, so code 1600 during device info still reaches the caller as queryOK false.
            if (callback != null) {
                callback.onQueryFinished(queryOK, vrChannelResponse, null);
            }
        }
    }
}
