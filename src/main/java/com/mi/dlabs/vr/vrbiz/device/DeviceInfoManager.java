/*
 * Keeps a per-device status cache and an OTA download state cache, filled by single commands sent
 * over a device channel. queryDeviceList fetches the device list on the IO scheduler and calls
 * queryDeviceInfo for each type-3 device, while queryOtaInfo queries only the current device. Both
 * queries write the two concurrent maps from their asynchronous callbacks. Results reach callers
 * through an optional DeviceInfoCallback and through a DeviceInfoLoadedEvent on the default
 * EventBus, which is posted only when the device is the current one. The single instance is
 * created when SingletonHolder is first accessed, and getDeviceInfo returns null until a query has
 * stored a status.
 */
package com.mi.dlabs.vr.vrbiz.device;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDeviceInfoValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelOTAInfoValue;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.grayupgrade.GrayUpgradeChecker;
import com.mi.dlabs.vr.vrbiz.api.model.VRGrayUpgradeData;
import com.mi.dlabs.vr.vrbiz.cache.ApiRequestCache;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.event.DeviceInfoLoadedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class DeviceInfoManager {
    /**
     * Status per device id, written from channel callbacks and read by getDeviceInfo. Each query
     * stores a new DeviceStatus object; only grayUpgradeAvailable is changed on an entry after it
     * is stored.
     */
    ConcurrentHashMap<String, DeviceStatus> deviceInfos = new ConcurrentHashMap<>();
    /**
     * Latest OTA state per device id, written only by queryOtaInfo. An entry is replaced only when
     * a later successful reply carries a non-null payload.
     */
    ConcurrentHashMap<String, OtaDownloadState> otaInfos = new ConcurrentHashMap<>();
    /**
     * Timeout of one second, passed to every channel query made here.
     */
    private static final long QUERY_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(1);
    /**
     * Re-read from VRBizManager in postDeviceInfoLoaded and queryOtaInfo, so it holds whichever
     * device was current at the last of those calls.
     */
    private DeviceRecord currentDevice;

    /**
     * Private so that the holder's instance is the only one.
     */
    private DeviceInfoManager() {

    }

    public static DeviceInfoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs the device-list fetch on the IO scheduler and casts the emitted value to
     * List<DeviceRecord>, which needs the unchecked suppression. A null or empty list ends the
     * work without any query.
     */
    @SuppressWarnings("unchecked")
    public final void queryDeviceList(final boolean vrServiceAvailable) {
        VRBizManager.getInstance2().getDevices()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(devices -> {
                    List<DeviceRecord> deviceList = (List<DeviceRecord>) devices;
                    if (deviceList == null || deviceList.isEmpty()) {
                        return;
                    }
                    for (DeviceRecord dev : deviceList) {
                        // Only type-3 devices are queried, so type-2 records made by
                        // createV1Device are skipped.
                        if (dev.getDeviceType() == 3) {
                            Logger.log("VRDeviceInfoManager Query Device Info Async for Device: "
                                    + dev.getDeviceId());
                            // A null callback means the result reaches other code only through the
                            // cache and the event.
                            this.queryDeviceInfo(dev.getDeviceId(), vrServiceAvailable, null);
                        }
                    }
                });
    }

    /**
     * Has four outcomes. A failed channel call caches an offline status. An unusable reply reports
     * null and leaves the cache as it was. A success code caches the device payload and starts a
     * gray-upgrade check. Code -2 caches a not-logged-in status. In every case the callback runs
     * before the event is posted.
     */
    @SuppressWarnings("rawtypes")
    public final void queryDeviceInfo(final String getDeviceId, final boolean vrServiceAvailable,
                                      final DeviceInfoCallback callback) {
        String deviceInfoJson = CommonVideoOperations.deviceInfoJson(true);
        String channelKey = CommonVideoOperations.buildChannelKey("deviceInfo", (List) null);
        IronmanChannelQuery.queryDataForSingleCommand(getDeviceId, deviceInfoJson, channelKey, channelKey,
                QUERY_TIMEOUT_MS, 30, VRChannelDeviceInfoValue.class,
                (ok, response, data) -> {
            VRChannelDeviceInfoValue deviceInfoobj = (VRChannelDeviceInfoValue) data;
            // A false ok means the channel query itself failed, so the device is cached as offline
            // and getDeviceInfo then returns online == false.
            if (!ok) {
                Logger.log("VRDeviceInfoManager " + getDeviceId + " Get Device Info isOffline");
                DeviceStatus deviceStatus = new DeviceStatus();
                deviceStatus.online = false;
                deviceInfos.put(getDeviceId, deviceStatus);
                if (callback != null) {
                    callback.onGetDeviceInfoFinished(deviceStatus);
                }
                postDeviceInfoLoaded(getDeviceId, deviceStatus);
                return;
            }

            // A failed response or a missing payload keeps any earlier cached status and posts no
            // event.
            if (response == null || !response.isSuccess() ||
                    deviceInfoobj == null) {
                if (callback != null) {
                    callback.onGetDeviceInfoFinished(null);
                }
                return;
            }

            if (deviceInfoobj.isSuccess()) {
                VRChannelDeviceInfoValue.VRChannelDeviceInfoValueItem deviceInfosonuser = deviceInfoobj.data;
                DeviceStatus deviceStatus = new DeviceStatus(deviceInfosonuser);
                deviceInfos.put(getDeviceId, deviceStatus);

                //request gray upgrade info
                String grayUpgradeUrl = "/rs/grayupgrade/v2/v1o/" + getDeviceId;
                // Reads the gray-upgrade response last saved for this device path, which sets the
                // flag below before the checker has answered.
                VRGrayUpgradeData grayUpgradeRawData = ApiRequestCache.getInstance().loadResponse(grayUpgradeUrl,
                        VRGrayUpgradeData.class);
                DeviceStatus deviceStatusCache = deviceInfos.get(getDeviceId);
                if (grayUpgradeRawData == null || !grayUpgradeRawData.isSuccess()
                        || grayUpgradeRawData.data == null
                        || grayUpgradeRawData.data.upgradeInfo == null
                        || !grayUpgradeRawData.data.upgradeInfo.isValid()) {
                    deviceStatusCache.grayUpgradeAvailable = false;
                } else {
                    deviceStatusCache.grayUpgradeAvailable = true;
                }
                // The checker receives a decimal FNV-1a hash of the device id bytes instead of the
                // raw id.
                String sn = String.valueOf(CommonUtils.fnv1aHash(getDeviceId.getBytes()));
                GrayUpgradeChecker.getInstance()
                        .checkGrayUpgrade(deviceStatusCache.romVersion,
                                deviceStatusCache.channel, sn,
                                (needGrayUpgrade, grayUpgradeVRData) -> {
                                    // Only a positive result that carries data is saved under the
                                    // same path and sets the flag; a negative result leaves the
                                    // flag taken from the cached response.
                                    if (needGrayUpgrade && grayUpgradeVRData != null) {
                                        String cacheKey = grayUpgradeUrl;
                                        ApiRequestCache.getInstance().saveRequest(cacheKey, grayUpgradeVRData);
                                        deviceInfos.get(getDeviceId).grayUpgradeAvailable =
                                                needGrayUpgrade;
                                    }
                                });

                // The callback and the event fire right after the check is started, so the
                // grayUpgradeAvailable they see may not yet include the checker's answer.
                if (callback != null) {
                    callback.onGetDeviceInfoFinished(deviceStatus);
                }
                postDeviceInfoLoaded(getDeviceId, deviceStatus);

            } else if (deviceInfoobj.code == -2) {
                // As the log states, code -2 is the not-logged-in case. The cached status keeps
                // online true and sets loggedIn to false.
                Logger.log("VRDeviceInfoManager " + getDeviceId + " Get Device Info Failed Not Login");
                DeviceStatus deviceStatus = new DeviceStatus();
                deviceStatus.loggedIn = false;
                deviceInfos.put(getDeviceId, deviceStatus);
                if (callback != null) {
                    callback.onGetDeviceInfoFinished(deviceStatus);
                }
                postDeviceInfoLoaded(getDeviceId, deviceStatus);
            } else {
                // Any other reply code reports null and leaves the cache unchanged.
                if (callback != null) {
                    callback.onGetDeviceInfoFinished(null);
                }
            }
        });
    }

    /**
     * Posts only for the current device. currentDevice is re-read on every call, so a reply for a
     * device that is no longer current stays in the cache but posts no event. deviceStatus may be
     * null when called from queryOtaInfo.
     */
    final void postDeviceInfoLoaded(String deviceId, DeviceStatus deviceStatus) {
        currentDevice = VRBizManager.getInstance2().getCurrentDevice();
        if (currentDevice == null || !deviceId.equals(currentDevice.getDeviceId())) {
            return;
        }
        EventBus.getDefault().post(new DeviceInfoLoadedEvent(deviceId, deviceStatus));
    }

    /**
     * Does nothing unless a current device of type 3 exists. Unlike queryDeviceInfo, it passes
     * null as the first channel key.
     */
    @SuppressWarnings("rawtypes")
    public final void queryOtaInfo(final boolean vrServiceAvailable) {
        currentDevice = VRBizManager.getInstance2().getCurrentDevice();
        if (currentDevice == null || currentDevice.getDeviceType() != 3) {
            return;
        }

        Logger.log("VRDeviceInfoManager Query Ota Info Async for Device: "
                + currentDevice.getDeviceId());

        // The id is captured in a local variable, so the callback stores results under the device
        // that was queried even if currentDevice changes before the reply.
        String currentDeviceId = currentDevice.getDeviceId();
        String otaInfoJson = CommonVideoOperations.otaInfoJson(true);
        String fetchChannelKey = CommonVideoOperations.buildChannelKey("otaInfo", (List) null);
        IronmanChannelQuery.queryDataForSingleCommand(currentDeviceId, otaInfoJson,
                null, fetchChannelKey, QUERY_TIMEOUT_MS,
                30, VRChannelOTAInfoValue.class, (ok, response, data) -> {
            VRChannelOTAInfoValue otaInfoVal = (VRChannelOTAInfoValue) data;
            // A failed channel call also replaces the device status with an offline one, so a
            // later getDeviceInfo reports the device as offline.
            if (!ok) {
                DeviceStatus deviceStatus = new DeviceStatus();
                deviceStatus.online = false;
                deviceInfos.put(currentDeviceId, deviceStatus);
                postDeviceInfoLoaded(currentDeviceId, deviceStatus);
                return;
            }

            // An unusable reply leaves both maps unchanged and posts no event.
            if (response == null || !response.isSuccess() ||
                    otaInfoVal == null || !otaInfoVal.isSuccess()) {
                return;
            }

            VRChannelOTAInfoValue.VRChannelOTAInfoValueItem otaJsonObj = otaInfoVal.data;
            if (otaJsonObj != null) {
                otaInfos.put(currentDeviceId, new OtaDownloadState(otaJsonObj));
            }

            // The event is posted with a null status even when the payload was null, so
            // subscribers must accept a null DeviceStatus.
            postDeviceInfoLoaded(currentDeviceId, null);
        });
    }

    /**
     * Returns the cached status of a device.
     *
     * @param deviceId device id
     * @return the loaded status, or null if none has been loaded
     */
    public final DeviceStatus getDeviceInfo(String deviceId) {
        return deviceInfos.get(deviceId);
    }

    /**
     * Receives null when the reply could not be used and nothing was cached.
     */
    public interface DeviceInfoCallback {
        void onGetDeviceInfoFinished(DeviceStatus deviceStatus);
    }

    /**
     * The JVM creates INSTANCE when this nested class is first used, which happens on the first
     * getInstance call.
     */
    static final class SingletonHolder {
        public static DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }
}
