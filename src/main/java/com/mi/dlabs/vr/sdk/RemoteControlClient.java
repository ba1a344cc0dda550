package com.mi.dlabs.vr.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * This class controls the remote control through VrService. You can pause or resume it by this class.
 */
public class RemoteControlClient {
    /** The device is not support BLE */
    public static final int STATE_BLE_NOT_SUPPORTED = -1;
    /** Bluetooth has not open ，please open bluetooth from setting */
    public static final int STATE_BT_NOT_OPENED = -2;
    /** Remote server has not running yet */
    public static final int STATE_REMOTE_SERVER_ERROR = -3;

    /** Current state : remote control has not paired yet */
    public static final int STATE_NOT_PAIRED = 0;
    /** Remote control is disconnected */
    public static final int STATE_DISCONNECTED = 1;
    /** Remote control is connecting */
    public static final int STATE_CONNECTING = 2;
    /** Remote control is connected */
    public static final int STATE_CONNECTED = 3;

    public static void setPairedRemoteControl(Activity activity, String addr, String name) {
        VrServiceClient.getInstance(activity).setPairedRemoteControl(addr, name);
    }

    public static String getPairedRemoteControlAddress(Activity activity) {
        return VrServiceClient.getInstance(activity).getPairedRemoteControlAddress();
    }

    public static String getPairedRemoteControlName(Activity activity) {
        return VrServiceClient.getInstance(activity).getPairedRemoteControlName();
    }

    /** Pause remote control */
    public static void pauseControl(Activity activity) {
        VrServiceClient.getInstance(activity).pauseRemoteControl();
    }
    /** Resume remote control after you pause it */
    public static void resumeControl(Activity activity) {
        VrServiceClient.getInstance(activity).resumeRemoteControl();
    }
    /** Get remote control state : paired, connecting, connected or disconnected.
     *  if value < 0, you should guide user to solve the problem. */
    public static int getRemoteControlState(Activity activity) {
        return VrServiceClient.getInstance(activity).getRemoteControlState();
    }
    /** Get current remote control data */
    public static byte[] getRemoteControlData(Activity activity) {
        return VrServiceClient.getInstance(activity).getRemoteControlData();
    }

    public static String getRemoteControlSoftwareVersion(Context context) {
        return VrServiceClient.getInstance(context).getRemoteControlSoftwareVersion();
    }

    public static String getRemoteControlHardwareVersion(Context context) {
        return VrServiceClient.getInstance(context).getRemoteControlHardwareVersion();
    }
}
