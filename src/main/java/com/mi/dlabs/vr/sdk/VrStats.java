/*
 * Measures how long an activity stays in the foreground and sends that time, a device ID or a menu
 * action as broadcasts restricted to the package from VrLib.getLauncherPackageName. An instance
 * keeps the resume timestamp between onActivityResume and onActivityPause, so the two must be
 * called in that order from the matching lifecycle callbacks. recordDeviceAttachedEvent is static
 * and needs no instance. The public string constants are the action names, extra keys and values
 * that sender and receiver must agree on.
 */
package com.mi.dlabs.vr.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * 这个类提供了统计相关的API接口，
 * 统计数据以广播的形式发送给VR Launcher应用
 */
public class VrStats {
    /**
     * 0 means no resume has been recorded, and onActivityPause sends nothing then; it is not reset
     * after a pause, so a second pause measures from the same resume.
     */
    private long resumeTime = 0;
    private String engineType = "";
    private Context context;
    
    /**
     * engineType is sent unchanged with each usage report; the ENGINE_TYPE_ constants are the
     * values defined for it.
     */
    public VrStats(Context context, String engineType) {
        this.context = context.getApplicationContext();
        this.engineType = engineType;
    }
    
    /**
     * this should be called within activity onResume().
     */
    public void onActivityResume() {
        resumeTime = System.currentTimeMillis();
    }

    /**
     * this should be called within activity onPause().
     */
    public void onActivityPause() {
        if (resumeTime > 0) {
            // Wall-clock milliseconds between resume and pause; resume at 10000 and pause at 25000
            // gives 15000.
            long usingTime = System.currentTimeMillis() - resumeTime;

            Intent intent = new Intent(ACTION_STATISTIC_APP_USING_TIME);
            intent.putExtra(EXTRA_APP_PACKAGE_NAME, context.getPackageName());
            intent.putExtra(EXTRA_APP_USING_TIME, usingTime);
            intent.putExtra(EXTRA_APP_ENGINE_TYPE, engineType);

            // broadcast is only delivered to the launcher package
            intent.setPackage(VrLib.getLauncherPackageName(context));

            // sendBroadcast returns at once; delivery happens later, and nothing here reports
            // whether the launcher received it.
            context.sendBroadcast(intent);
        }
    }

    public final static String ENGINE_TYPE_UNITY = "ENGINE_TYPE_UNITY";
    public final static String ENGINE_TYPE_UNREAL = "ENGINE_TYPE_UNREAL";
    public final static String ENGINE_TYPE_OPENGL = "ENGINE_TYPE_OPENGL";

    public final static String ACTION_STATISTIC_APP_USING_TIME = "com.mi.dlabs.vr.vrbiz.intent.action.STATISTIC_APP_USING_TIME";
    public final static String EXTRA_APP_PACKAGE_NAME = "EXTRA_APP_PACKAGE_NAME";
    public final static String EXTRA_APP_USING_TIME = "EXTRA_APP_USING_TIME";
    public final static String EXTRA_APP_ENGINE_TYPE = "EXTRA_APP_ENGINE_TYPE";

    public final static String ACTION_STATISTIC_HEADSET_DEVICE_ID = "com.mi.dlabs.vr.vrbiz.intent.action.STATISTIC_HEADSET_DEVICE_ID";
    public final static String EXTRA_HEADSET_DEVICE_ID = "EXTRA_HEADSET_DEVICE_ID";

    /**
     * Uses the given context directly rather than an application context, so it works without
     * creating a VrStats.
     */
    public static void recordDeviceAttachedEvent(Context context, String deviceID) {
        Intent intent = new Intent(ACTION_STATISTIC_HEADSET_DEVICE_ID);
        intent.putExtra(EXTRA_HEADSET_DEVICE_ID, deviceID);

        // broadcast is only delivered to the launcher package
        intent.setPackage(VrLib.getLauncherPackageName(context));

        context.sendBroadcast(intent);
    }

    /**
     * The KEY_GMENU_ constants are string values for this argument; whatever string is passed is
     * sent as given.
     */
    public void recordGMenuOperation(String gMenuOperation) {
        Intent intent = new Intent(ACTION_STATISTIC_GMENU_OPERATIONS);
        intent.putExtra(EXTRA_GMENU_OPERATION, gMenuOperation);

        // broadcast is only delivered to the launcher package
        intent.setPackage(VrLib.getLauncherPackageName(context));

        context.sendBroadcast(intent);
    }

    public final static String ACTION_STATISTIC_GMENU_OPERATIONS = "com.mi.dlabs.vr.vrbiz.intent.action.STATISTIC_GMENU_OPERATIONS";
    public final static String EXTRA_GMENU_OPERATION = "EXTRA_GMENU_OPERATION";

    public final static String KEY_GMENU_GO_HOME = "key_gmenu_go_home";
    public final static String KEY_GMENU_RECENTER = "key_gmenu_recenter";
    public final static String KEY_GMENU_BACK = "key_gmenu_back";
    public final static String KEY_GMENU_RECORD = "key_gmenu_record";
    public final static String KEY_GMENU_CAMERA = "key_gmenu_camera";
    public final static String KEY_GMENU_OPEN = "key_gmenu_open";
    public final static String KEY_GMENU_NOT_DISTORB = "key_gmenu_not_distorb";
    public final static String KEY_GMENU_INCREASE_VOL = "key_gmenu_increase_vol";
    public final static String KEY_GMENU_DECREASE_VOL = "key_gmenu_decrease_vol";
    public final static String KEY_GMENU_INCREASE_BRIGHTNESS = "key_gmenu_increase_brightness";
    public final static String KEY_GMENU_DECREASE_BRIGHTNESS = "key_gmenu_decrease_brightness";
    public final static String KEY_GMENU_SCREENSHOT = "key_gmenu_screenshot";
}
