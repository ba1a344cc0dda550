package com.mi.dlabs.component.util.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bumptech.glide.CommonUtils;

/**
 * Reads the raw device identifiers: IMEI, IMSI and Wi-Fi MAC. Each getter returns null when the
 * value is not available, including when the app lacks the permission to read it
 * (READ_PHONE_STATE for IMEI and IMSI, ACCESS_WIFI_STATE for the MAC).
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        try {
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getMac(Context context) {
        return CommonUtils.getMacAddressSafe(context);
    }
}
