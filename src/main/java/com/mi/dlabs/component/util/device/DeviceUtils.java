package com.mi.dlabs.component.util.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * A stable key for this device: the IMEI where it can be read, otherwise the ANDROID_ID.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Never null; "" when neither identifier is available.
     */
    public static String getDeviceKey(Context context) {
        String imei = DeviceInfo.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
