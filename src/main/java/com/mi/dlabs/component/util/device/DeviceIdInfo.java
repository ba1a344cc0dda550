package com.mi.dlabs.component.util.device;

import android.content.Context;

/**
 * The device identifiers used to tag purchase requests. They are the same raw values as
 * {@link DeviceInfo} reads, null when not available.
 */
public final class DeviceIdInfo {

    private DeviceIdInfo() {
    }

    public static String getImei(Context context) {
        return DeviceInfo.getImei(context);
    }

    public static String getImsi(Context context) {
        return DeviceInfo.getImsi(context);
    }

    public static String getMac(Context context) {
        return DeviceInfo.getMac(context);
    }
}
