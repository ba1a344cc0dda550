package com.mi.dlabs.vr.unitygateway.gateway;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.bumptech.glide.d_2;
import com.mi.dlabs.base.context.AppContextHolder;
import com.mi.dlabs.component.log.Logger2;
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
        d_2.g(AppContextHolder.getContext());
    }

    public static void setManualBrightnessMode() {
        d_2.f(AppContextHolder.getContext());
    }

    /**
     * Returns 0 when the lookup throws, which cannot be told apart from a real reading of 0.
     */
    public static int getCurrentBrightness() {
        int brightness = 0;
        try {
            brightness = d_2.h(AppContextHolder.getContext());
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return brightness;
    }

    /**
     * The brightness change is posted to the main handler, so this returns before it is applied.
     * The callback gets the same key and value, and only after d_2.b returns without throwing. On
     * an exception the error is logged and the callback is skipped.
     */
    public static void setScreenBrightness(final Activity activity, final float value, final String key, final ISetBrightnessCallback iSetBrightnessCallback) {
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                try {
                    d_2.b(activity, value);
                    if (iSetBrightnessCallback != null) {
                        iSetBrightnessCallback.setBrightnessCallback(key, value);
                    }
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        });
    }

    /**
     * The WithPlaySound variants differ from the plain ones only by passing 4 instead of 0.
     */
    public static void adjustIncreaseMusicVolumeWithPlaySound() {
        d_2.a(AppContextHolder.getContext(), 4);
    }

    public static void adjustIncreaseMusicVolume() {
        d_2.a(AppContextHolder.getContext(), 0);
    }

    public static void adjustDecreaseMusicVolumeWithPlaySound() {
        d_2.b(AppContextHolder.getContext(), 4);
    }

    public static void adjustDecreaseMusicVolume() {
        d_2.b(AppContextHolder.getContext(), 0);
    }

    public static int getCurrentMusicVolume() {
        return d_2.d(AppContextHolder.getContext());
    }

    public static int getMaxMusicVolume() {
        return d_2.e(AppContextHolder.getContext());
    }

    public static boolean isWifiEnabled() {
        return d_2.k(AppContextHolder.getContext());
    }

    public static boolean isWIFIConnected() {
        return d_2.l(AppContextHolder.getContext());
    }

    public static boolean hasNetwork() {
        return d_2.i(AppContextHolder.getContext());
    }

    public static int getCurrentAvaliableBattery() {
        return BatteryMonitor.getBatteryPercent();
    }

    public static boolean isBluetoothOn() {
        return d_2.o(AppContextHolder.getContext());
    }

    public static int getWIFIRssiGrade() {
        return d_2.m(AppContextHolder.getContext());
    }

    public static int getWIFIRssi() {
        return d_2.n(AppContextHolder.getContext());
    }

    public static void getWiFiList(final String key, final IWiFiManagementCallback iWiFiManagementCallback) {
        // The scan runs inside the lambda passed to a_2.b().a, so results come back only through
        // the callback, never as a return value.
        io.reactivex.f.a_2.b().a(() -> {
            List<WiFiScanResult> scanResults = new ArrayList<>();
            final WifiConnector wifiConnector = new WifiConnector().initialize(AppContextHolder.getContext());
            final List<ScanResult> scanResult = wifiConnector.scanNetworks();
            final List<WifiConfiguration> configuredNetworks = wifiConnector.getConfiguredNetworks();

            // With a null or empty scan, the callback still fires, carrying the JSON of an empty
            // list.
            if (scanResult != null && !scanResult.isEmpty()) {
                String connectedBssid;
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
                    // A network counts as connected only when its BSSID equals a non-empty BSSID
                    // from the connection info, so with no connection info every entry reports
                    // false, and two access points sharing an SSID are told apart.
                    result.isConnected = (!TextUtils.isEmpty(connectedBssid) && TextUtils.equals(connectedBssid, network.BSSID));
                    // A network counts as locked if its capability string holds WEP, PSK or EAP
                    // anywhere. An EAP network is therefore both locked and isEAP.
                    result.isLocked = (network.capabilities.contains("WEP") || network.capabilities.contains("PSK") || network.capabilities.contains("EAP"));
                    // Saved state is matched by SSID alone, so every scanned access point with the
                    // same name gets the same isSaved value.
                    result.isSaved = WifiConnector.hasConfiguredSsid(configuredNetworks, network.SSID);
                    result.isEAP = network.capabilities.contains("EAP");
                    scanResults.add(result);
                }
            }
            if (iWiFiManagementCallback != null) {
                final String transferObjectToJsonString = GatewayCallback.transferObjectToJsonString(scanResults);
                // Concatenating with "" turns a null key or JSON into the text "null", so the
                // callback never receives a null string.
                iWiFiManagementCallback.onWiFiSsidScaned("" + key, "" + transferObjectToJsonString);
            }
        });
    }

    /**
     * The result of connectWifi is not checked. onWiFiSsidConnected fires with the ssid whenever
     * the call returns without throwing, whatever the outcome.
     */
    public static void connectWiFi(final String key, final String ssid, final String password, final boolean isLocked, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.f.a_2.b().a(() -> {
            // Non-EAP connections pass an empty identity.
            IronmanServiceClient.getInstance().connectWifi(ssid, password, "", isLocked);
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiSsidConnected("" + key, "" + ssid);
            }
        });
    }

    public static void connectWiFiEAP(final String key, final String ssid, final String identity, final String password, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.f.a_2.b().a(() -> {
            // EAP connections always pass true for the locked flag.
            IronmanServiceClient.getInstance().connectWifi(ssid, password, identity, true);
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiEAPConnected("" + key, "" + ssid);
            }
        });
    }

    /**
     * The callback gets the boolean from connectWithRetries(retries). The key is stringified the
     * same way as in the other WiFi methods.
     */
    public static void isConnectedToInternet(final String key, final int retries, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.f.a_2.b().a(() -> {
            boolean connectWithRetries = new WifiConnector().initialize(AppContextHolder.getContext()).connectWithRetries(retries);
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiConnectedToInternet("" + key, connectWithRetries);
            }
        });
    }

    public static void forgetWiFi(final String key, final String ssid, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.f.a_2.b().a(() -> {
            boolean forgetWifi = IronmanServiceClient.getInstance().forgetWifi(ssid);
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiSsidForgot("" + key, forgetWifi);
            }
        });
    }

    public static void enableWiFi(final String key, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.f.a_2.b().a(() -> {
            boolean enableWifi = new WifiConnector().initialize(AppContextHolder.getContext()).enableWifi();
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiEnabled("" + key, enableWifi);
            }
        });
    }

    public static void disableWiFi(final String key, final IWiFiManagementCallback iWiFiManagementCallback) {
        io.reactivex.f.a_2.b().a(() -> {
            boolean disableWifi = new WifiConnector().initialize(AppContextHolder.getContext()).disableWifi();
            if (iWiFiManagementCallback != null) {
                iWiFiManagementCallback.onWiFiDisabled("" + key, disableWifi);
            }
        });
    }

    public static int getControllerBatteryLevel() {
        return AppHelper.getRemoteBatteryLevel();
    }

    public static int getControllerState() {
        return AppHelper.getRemoteControlState2();
    }

    public static String getControllerSoftwareVersion() {
        return AppHelper.getRemoteSoftwareVersion();
    }

    public static String getControllerHardwareVersion() {
        return AppHelper.getRemoteHardwareVersion();
    }

    public static boolean shutdown() {
        return IronmanServiceClient.getInstance().shutdown();
    }

    public static boolean reboot() {
        return IronmanServiceClient.getInstance().reboot();
    }

    /**
     * This runs on the caller's thread, and appChannel is passed as is, so it may reach the
     * callback as null. The same holds for getAccountInfo and getExternalStorageInfo.
     */
    public static void getDeviceInfo(final IGetSystemInfoCallback iGetSystemInfoCallback) {
        String appChannel = AppComponentHolder.getInstance().getAppChannel();
        if (iGetSystemInfoCallback != null) {
            iGetSystemInfoCallback.onGetDeviceInfo(appChannel);
        }
    }

    public static void getRomVersionAndChangelog(final IGetSystemInfoCallback iGetSystemInfoCallback) {
        io.reactivex.f.a_2.b().a(() -> {
            final String romVersionName = UtilsGateway.getRomVersionName();
            final String changelog = OtaManager.getInstance().getChangelog();
            if (iGetSystemInfoCallback != null) {
                iGetSystemInfoCallback.onGetRomVersionAndChangelog("" + romVersionName, "" + changelog);
            }
        });
    }

    public static void getAccountInfo(final IGetSystemInfoCallback iGetSystemInfoCallback) {
        String accountName = AppComponentHolder.getInstance().getAccountManager().getAccountName();
        if (iGetSystemInfoCallback != null) {
            iGetSystemInfoCallback.onGetAccountInfo(accountName);
        }
    }

    public static void getExternalStorageInfo(final IGetSystemInfoCallback iGetSystemInfoCallback) {
        long totalStorageSize = d_2.h();
        long availableStorageSize = d_2.i();
        if (iGetSystemInfoCallback != null) {
            iGetSystemInfoCallback.onGetStorageInfo(totalStorageSize, availableStorageSize);
        }
    }

    /**
     * true selects log level 0 and false selects level 1.
     */
    public static void setLowLogLevel(boolean z) {
        if (z) {
            Logger2.setLogLevel(0);
        } else {
            Logger2.setLogLevel(1);
        }
    }
}
