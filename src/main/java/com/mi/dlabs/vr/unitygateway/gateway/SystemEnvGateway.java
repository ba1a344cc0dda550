/*
 * Static bridge that lets a caller read and change device state: screen brightness, music volume,
 * Wi-Fi, Bluetooth, battery, controller status, power and system information. Each request is
 * handed to shared helpers, mostly with the application context. Cheap queries return directly.
 * Brightness changes go to the main handler, while Wi-Fi, connectivity and ROM lookups run on the
 * RxJava io scheduler and report back through callback interfaces. Each asynchronous method hands
 * the caller's key back so a reply can be matched to its request, and no state is kept between
 * calls.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.ota.OtaManager;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.WifiConnector;
import com.mi.dlabs.vr.commonbiz.battery.BatteryMonitor;
import com.mi.dlabs.vr.commonbiz.miservice.IronmanServiceClient;
import com.mi.dlabs.vr.unitygateway.callback.GatewayCallback;
import com.mi.dlabs.vr.unitygateway.callback.IGetSystemInfoCallback;
import com.mi.dlabs.vr.unitygateway.callback.ISetBrightnessCallback;
import com.mi.dlabs.vr.unitygateway.callback.IWiFiManagementCallback;
import com.mi.dlabs.vr.unitygateway.data.WiFiScanResult;

import java.util.ArrayList;
import java.util.List;

public class SystemEnvGateway {
    public static void setAutomaticBrightnessMode() {
        CommonUtils.setBrightnessModeAutomatic(AppContextHolder.getContext());
    }

    public static void setManualBrightnessMode() {
        CommonUtils.setBrightnessModeManual(AppContextHolder.getContext());
    }

    public static int getCurrentBrightness() {
        // Starts at 0 so that a failed read returns 0 instead of throwing; the exception is only
        // logged.
        int brightness = 0;
        try {
            brightness = CommonUtils.getScreenBrightness(AppContextHolder.getContext());
        } catch (Exception e) {
            Logger.logError(e);
        }
        return brightness;
    }

    /**
     * The brightness change is posted to the main handler, so this returns before it is applied.
     * The callback gets the same key and value, and only after CommonUtils.setWindowBrightness returns without throwing. On
     * an exception the error is logged and the callback is skipped.
     */
    public static void setScreenBrightness(final Activity activity, final float value, final String key, final ISetBrightnessCallback iSetBrightnessCallback) {
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                try {
                    CommonUtils.setWindowBrightness(activity, value);
                    // A null callback is allowed, and the brightness is still applied to the
                    // Activity's window.
                    if (iSetBrightnessCallback != null) {
                        iSetBrightnessCallback.setBrightnessCallback(key, value);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    /**
     * Passes 4 as the extra argument where adjustIncreaseMusicVolume passes 0; the up and down
     * pairs differ only in this value.
     */
    public static void adjustIncreaseMusicVolumeWithPlaySound() {
        CommonUtils.increaseMusicVolume(AppContextHolder.getContext(), 4);
    }

    public static void adjustIncreaseMusicVolume() {
        CommonUtils.increaseMusicVolume(AppContextHolder.getContext(), 0);
    }

    public static void adjustDecreaseMusicVolumeWithPlaySound() {
        CommonUtils.decreaseMusicVolume(AppContextHolder.getContext(), 4);
    }

    public static void adjustDecreaseMusicVolume() {
        CommonUtils.decreaseMusicVolume(AppContextHolder.getContext(), 0);
    }

    public static int getCurrentMusicVolume() {
        // Read separately from getMaxMusicVolume, so a volume change between the two calls can
        // leave the pair out of step.
        return CommonUtils.getMusicVolume(AppContextHolder.getContext());
    }

    public static int getMaxMusicVolume() {
        return CommonUtils.getMusicMaxVolume(AppContextHolder.getContext());
    }

    public static boolean isWifiEnabled() {
        return CommonUtils.isWifiEnabled(AppContextHolder.getContext());
    }

    public static boolean isWIFIConnected() {
        // Asks whether the active network is Wi-Fi, which is stricter than isWifiEnabled: the
        // radio can be on with no active Wi-Fi network.
        return CommonUtils.isActiveNetworkWifi(AppContextHolder.getContext());
    }

    public static boolean hasNetwork() {
        // Counts any available network, not only Wi-Fi.
        return CommonUtils.isNetworkAvailable(AppContextHolder.getContext());
    }

    public static int getCurrentAvaliableBattery() {
        // Comes from BatteryMonitor rather than from a lookup through the context.
        return BatteryMonitor.getBatteryPercent();
    }

    public static boolean isBluetoothOn() {
        return CommonUtils.isBluetoothEnabled(AppContextHolder.getContext());
    }

    public static int getWIFIRssiGrade() {
        // Returns the bucketed signal level, while getWIFIRssi returns the raw RSSI value.
        return CommonUtils.getWifiSignalLevel(AppContextHolder.getContext());
    }

    public static int getWIFIRssi() {
        return CommonUtils.getWifiRssi(AppContextHolder.getContext());
    }

    public static void getWiFiList(final String key, final IWiFiManagementCallback iWiFiManagementCallback) {
        // The scan runs inside the lambda passed to Schedulers.io().scheduleDirect, so results come back only through
        // the callback, never as a return value.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            // Starts empty, so a null or empty scan still triggers the callback, carrying an empty
            // list serialized to JSON.
            List<WiFiScanResult> scanResults = new ArrayList<>();
            final WifiConnector wifiConnector = new WifiConnector().initialize(AppContextHolder.getContext());
            final List<ScanResult> scanResult = wifiConnector.scanNetworks();
            // Fetched once before the loop and reused for the saved check on every scan entry.
            final List<WifiConfiguration> configuredNetworks = wifiConnector.getConfiguredNetworks();

            if (scanResult != null && !scanResult.isEmpty()) {
                String connectedBssid;
                // Without connection info the BSSID stays null, and the isEmpty check in the loop
                // then marks no entry as connected.
                final WifiInfo connectionInfo = wifiConnector.getConnectionInfo();
                if (connectionInfo != null) {
                    connectedBssid = connectionInfo.getBSSID();
                } else {
                    connectedBssid = null;
                }
                for (final ScanResult network : scanResult) {
                    final WiFiScanResult result = new WiFiScanResult();
                    result.SSID = network.SSID;
                    result.level = network.level;
                    // Matching is by BSSID, not SSID: with two access points broadcasting the same
                    // name, only the one whose BSSID equals the current connection is flagged.
                    result.isConnected = (!TextUtils.isEmpty(connectedBssid) && TextUtils.equals(connectedBssid, network.BSSID));
                    // Any of WEP, PSK or EAP in the capabilities string counts as locked. For
                    // example, "[WPA2-PSK-CCMP][ESS]" is locked with isEAP false, and "[ESS]"
                    // alone is open.
                    result.isLocked = (network.capabilities.contains("WEP") || network.capabilities.contains("PSK") || network.capabilities.contains("EAP"));
                    // Matched by SSID, so every access point sharing a saved network's name is
                    // reported as saved.
                    result.isSaved = WifiConnector.hasConfiguredSsid(configuredNetworks, network.SSID);
                    result.isEAP = network.capabilities.contains("EAP");
                    scanResults.add(result);
                }
            }
            if (iWiFiManagementCallback != null) {
                final String transferObjectToJsonString = GatewayCallback.transferObjectToJsonString(scanResults);
                // Concatenating with "" turns a null key or null JSON into the text "null" instead
                // of passing null to the callback.
                iWiFiManagementCallback.onWiFiSsidScaned("" + key, "" + transferObjectToJsonString);
            }
        });
    }

    public static void connectWiFi(final String key, final String ssid, final String password, final boolean isLocked, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            // Passes an empty identity for non-EAP networks and forwards isLocked. The callback
            // runs once connectWifi returns and echoes the requested ssid.
            IronmanServiceClient.getInstance().connectWifi(ssid, password, "", isLocked);
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiSsidConnected("" + key, "" + ssid);
            }
        });
    }

    public static void connectWiFiEAP(final String key, final String ssid, final String identity, final String password, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            // Sends the identity along and always passes true for the locked flag, since an EAP
            // network is secured.
            IronmanServiceClient.getInstance().connectWifi(ssid, password, identity, true);
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiEAPConnected("" + key, "" + ssid);
            }
        });
    }

    public static void isConnectedToInternet(final String key, final int retries, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            // The retry count goes straight to connectWithRetries, and its boolean result reaches
            // the callback on the io thread.
            boolean connectWithRetries = new WifiConnector().initialize(AppContextHolder.getContext()).connectWithRetries(retries);
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiConnectedToInternet("" + key, connectWithRetries);
            }
        });
    }

    public static void forgetWiFi(final String key, final String ssid, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            // The network is identified only by SSID, and the service's boolean result is passed
            // to the callback unchanged.
            boolean forgetWifi = IronmanServiceClient.getInstance().forgetWifi(ssid);
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiSsidForgot("" + key, forgetWifi);
            }
        });
    }

    public static void enableWiFi(final String key, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            // Builds a new connector on each call, so no connector state carries over from earlier
            // Wi-Fi operations.
            boolean enableWifi = new WifiConnector().initialize(AppContextHolder.getContext()).enableWifi();
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiEnabled("" + key, enableWifi);
            }
        });
    }

    public static void disableWiFi(final String key, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            // Mirrors enableWiFi: a fresh connector, with its boolean result forwarded under the
            // caller's key.
            boolean disableWifi = new WifiConnector().initialize(AppContextHolder.getContext()).disableWifi();
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiDisabled("" + key, disableWifi);
            }
        });
    }

    public static int getControllerBatteryLevel() {
        // The controller readings here and in the next three methods are read synchronously from
        // AppHelper.
        return AppHelper.getRemoteBatteryLevel();
    }

    public static int getControllerState() {
        return AppHelper.getRemoteControlState();
    }

    public static String getControllerSoftwareVersion() {
        return AppHelper.getRemoteSoftwareVersion();
    }

    public static String getControllerHardwareVersion() {
        return AppHelper.getRemoteHardwareVersion();
    }

    public static boolean shutdown() {
        // Runs on the caller's thread and blocks until the service client returns its boolean.
        return IronmanServiceClient.getInstance().shutdown();
    }

    public static boolean reboot() {
        // Synchronous like shutdown, returning the service client's result directly.
        return IronmanServiceClient.getInstance().reboot();
    }

    public static void getDeviceInfo(final IGetSystemInfoCallback iGetSystemInfoCallback) {
        // Runs on the caller's thread, so the callback fires before this method returns.
        String appChannel = AppComponentHolder.getInstance().getAppChannel();
        if (iGetSystemInfoCallback != null) {
            iGetSystemInfoCallback.onGetDeviceInfo(appChannel);
        }
    }

    public static void getRomVersionAndChangelog(final IGetSystemInfoCallback iGetSystemInfoCallback) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            // Both values are fetched on the io thread; the "" concatenation below turns a null
            // version or changelog into "null".
            final String romVersionName = UtilsGateway.getRomVersionName();
            final String changelog = OtaManager.getInstance().getChangelog();
            if (iGetSystemInfoCallback != null) {
                iGetSystemInfoCallback.onGetRomVersionAndChangelog("" + romVersionName, "" + changelog);
            }
        });
    }

    public static void getAccountInfo(final IGetSystemInfoCallback iGetSystemInfoCallback) {
        // The value reported as account info is the account manager's token.
        String accountName = AppComponentHolder.getInstance().getAccountManager().getToken();
        if (iGetSystemInfoCallback != null) {
            iGetSystemInfoCallback.onGetAccountInfo(accountName);
        }
    }

    public static void getExternalStorageInfo(final IGetSystemInfoCallback iGetSystemInfoCallback) {
        // The two sizes come from separate calls, so a concurrent write can make them describe
        // slightly different moments.
        long totalStorageSize = CommonUtils.getTotalStorageSize();
        long availableStorageSize = CommonUtils.getAvailableStorageSize();
        if (iGetSystemInfoCallback != null) {
            iGetSystemInfoCallback.onGetStorageInfo(totalStorageSize, availableStorageSize);
        }
    }

    public static void setLowLogLevel(boolean z) {
        // True sets log level 0 and false sets 1; no other level can be reached through this
        // method.
        if (z) {
            Logger.setLogLevel(0);
        } else {
            Logger.setLogLevel(1);
        }
    }
}
