package com.mi.dlabs.component.util.miui;

import android.content.Context;

import com.mi.dlabs.component.util.device.DeviceUtils;

/**
 * Device helpers for MIUI phones, beside {@link MiuiVersionChecker}.
 */
public final class MiuiHelper {

    private MiuiHelper() {
    }

    /**
     * The id of this device, the same key as {@link DeviceUtils#getDeviceKey(Context)} gives, so
     * every request that identifies the device sends one value. Never null.
     */
    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceKey(context);
    }
}
