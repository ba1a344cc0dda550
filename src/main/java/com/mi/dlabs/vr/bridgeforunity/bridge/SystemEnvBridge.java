package com.mi.dlabs.vr.bridgeforunity.bridge;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;

import com.bumptech.glide.d_2;
import com.mi.dlabs.common.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger2;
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
        d_2.g(AppContextHolder.getContext());
    }

    /**
     * 设置亮度为手动
     */
    public static void setManualBrightnessMode() {
        d_2.f(AppContextHolder.getContext());
    }

    /**
     * Any exception is logged and reported as 0, so callers cannot tell a failure from a real
     * brightness of 0.
     */
    public static int getCurrentBrightness() {
        try {
            int currentBrightness = d_2.h(AppContextHolder.getContext());
            return currentBrightness;
        } catch (Exception e) {
            Logger2.logException(e);
            return 0;
        }
    }

    public static void setScreenBrightness(final Activity activity, final float brightness, final String target) {
        Handler handler = AppContextHolder.getHandler();
        // The change runs later on the holder's handler, so this method returns before brightness
        // is applied. SetBrightnessEvent is posted only if the call did not throw, and it carries
        // target unchanged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    d_2.b(activity, brightness);
                    EventBus.getDefault().post(new SetBrightnessEvent(target, brightness));
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
        });
    }

    public static void adjustIncreaseMusicVolumeWithPlaySound() {
        // FLAG_PLAY_SOUND asks for audible feedback. The silent variants below pass 0, meaning no
        // flags.
        d_2.a(AppContextHolder.getContext(), AudioManager.FLAG_PLAY_SOUND);
    }

    public static void adjustIncreaseMusicVolume() {
        d_2.a(AppContextHolder.getContext(), 0);
    }

    public static void adjustDecreaseMusicVolumeWithPlaySound() {
        d_2.b(AppContextHolder.getContext(), AudioManager.FLAG_PLAY_SOUND);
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

    /**
     * 是否wifi network
     */
    public static boolean isWifiNetwork() {
        return d_2.l(AppContextHolder.getContext());
    }

    /**
     * 有无网络
     */
    public static boolean hasNetwork() {
        return d_2.i(AppContextHolder.getContext());
    }

    /**
     * 获取可用电量
     */
    public static int getCurrentAvaliableBattery() {
        return BatteryMonitor.getBatteryPercent();
    }

    /**
     * 是否打开的蓝牙
     */
    public static boolean isBluetoothOn() {
        return d_2.o(AppContextHolder.getContext());
    }

    public static int getWIFIRssiGrade() {
        return d_2.m(AppContextHolder.getContext());
    }

    public static int getWIFIRssi() {
        return d_2.n(AppContextHolder.getContext());
    }

    /**
     * Controller values come from AppHelper, not from the copies PreferenceBridge stores under
     * getters of the same names.
     */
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

    /**
     * 调用关机指令
     */
    public static boolean shutdown() {
        // Returns whatever the service client reports. This bridge adds no check of its own.
        return IronmanServiceClient.getInstance().shutdown();
    }

    /**
     * 调用头显重启指令
     */
    public static boolean reboot() {
        return IronmanServiceClient.getInstance().reboot();
    }
}
