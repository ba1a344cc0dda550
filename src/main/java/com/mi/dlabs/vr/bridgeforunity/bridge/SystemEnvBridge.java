/*
 * Static pass-throughs that read or change device state: brightness, music volume, network,
 * battery, Bluetooth, controller info and power. They call CommonUtils, BatteryMonitor, AppHelper
 * and IronmanServiceClient, mostly with the application context. Only setScreenBrightness hops to
 * the main thread and posts an event. getCurrentBrightness catches exceptions; the other methods
 * let any exception reach the caller.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.bridgeforunity.event.SetBrightnessEvent;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.battery.BatteryMonitor;
import com.mi.dlabs.vr.commonbiz.miservice.IronmanServiceClient;

import de.greenrobot.event.EventBus;

/**
 * 系统环境
 */

public class SystemEnvBridge {

    /**
     * 设置亮度为自动
     */
    public static void setAutomaticBrightnessMode() {
        CommonUtils.setBrightnessModeAutomatic(AppContextHolder.getContext());
    }

    /**
     * 设置亮度为手动
     */
    public static void setManualBrightnessMode() {
        CommonUtils.setBrightnessModeManual(AppContextHolder.getContext());
    }

    public static int getCurrentBrightness() {
        try {
            // Any exception is logged and turned into 0, so a failed read looks the same as a real
            // brightness of 0.
            int currentBrightness = CommonUtils.getScreenBrightness(AppContextHolder.getContext());
            return currentBrightness;
        } catch (Exception e) {
            Logger.logException(e);
            return 0;
        }
    }

    public static void setScreenBrightness(final Activity activity, final float brightness, final String target) {
        // Window changes on an Activity must run on the main thread, so the work is posted there
        // and this method returns before brightness changes.
        Handler handler = AppContextHolder.getMainHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CommonUtils.setWindowBrightness(activity, brightness);
                    // Posted only after setWindowBrightness succeeds; an exception is logged and
                    // no event is sent. target is echoed back so subscribers can match the event
                    // to their request.
                    EventBus.getDefault().post(new SetBrightnessEvent(target, brightness));
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    public static void adjustIncreaseMusicVolumeWithPlaySound() {
        // FLAG_PLAY_SOUND makes the system play a feedback sound. The variants passing 0 change
        // the volume silently.
        CommonUtils.increaseMusicVolume(AppContextHolder.getContext(), AudioManager.FLAG_PLAY_SOUND);
    }

    public static void adjustIncreaseMusicVolume() {
        CommonUtils.increaseMusicVolume(AppContextHolder.getContext(), 0);
    }

    public static void adjustDecreaseMusicVolumeWithPlaySound() {
        CommonUtils.decreaseMusicVolume(AppContextHolder.getContext(), AudioManager.FLAG_PLAY_SOUND);
    }

    public static void adjustDecreaseMusicVolume() {
        CommonUtils.decreaseMusicVolume(AppContextHolder.getContext(), 0);
    }



    public static int getCurrentMusicVolume() {
        return CommonUtils.getMusicVolume(AppContextHolder.getContext());
    }

    public static int getMaxMusicVolume() {
        return CommonUtils.getMusicMaxVolume(AppContextHolder.getContext());
    }

    /**
     * 是否wifi network
     */
    public static boolean isWifiNetwork() {
        return CommonUtils.isActiveNetworkWifi(AppContextHolder.getContext());
    }

    /**
     * 有无网络
     */
    public static boolean hasNetwork() {
        return CommonUtils.isNetworkAvailable(AppContextHolder.getContext());
    }

    /**
     * 获取可用电量
     */
    public static int getCurrentAvaliableBattery() {
        // Reads BatteryMonitor's percentage directly and needs no context.
        return BatteryMonitor.getBatteryPercent();
    }

    /**
     * 是否打开的蓝牙
     */
    public static boolean isBluetoothOn() {
        return CommonUtils.isBluetoothEnabled(AppContextHolder.getContext());
    }

    public static int getWIFIRssiGrade() {
        return CommonUtils.getWifiSignalLevel(AppContextHolder.getContext());
    }

    public static int getWIFIRssi() {
        return CommonUtils.getWifiRssi(AppContextHolder.getContext());
    }

    public static int getControllerBatteryLevel() {
        // The controller getters below read live values through AppHelper, unlike
        // PreferenceBridge, which returns versions stored earlier.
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

    /**
     * 调用关机指令
     */
    public static boolean shutdown() {
        // Returns the service's boolean unchanged.
        return IronmanServiceClient.getInstance().shutdown();
    }

    /**
     * 调用头显重启指令
     */
    public static boolean reboot() {
        return IronmanServiceClient.getInstance().reboot();
    }
}
