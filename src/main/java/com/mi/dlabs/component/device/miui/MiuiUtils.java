package com.mi.dlabs.component.device.miui;

import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;

/**
 * MIUI facts read once when the class loads (the MIUI version and whether a secondary storage is
 * mounted).
 */
public final class MiuiUtils {

    private static final String VERSION_NAME_PROP = "ro.miui.ui.version.name";

    /**
     * True when the system names a secondary storage volume (the SECONDARY_STORAGE environment
     * variable, the same one CommonUtils.getSecondaryStoragePath reads).
     */
    public static final boolean hasSecondaryStorage = !TextUtils.isEmpty(System.getenv("SECONDARY_STORAGE"));

    /**
     * True on MIUI V5, whose version name property is "V5".
     */
    public static final boolean isMiuiV5 = "V5".equals(CommonUtils.getSystemProperty(VERSION_NAME_PROP));

    /**
     * True on MIUI V6, whose version name property is "V6".
     */
    public static final boolean isMiuiV6 = "V6".equals(CommonUtils.getSystemProperty(VERSION_NAME_PROP));

    private MiuiUtils() {
    }

    /**
     * True for the storage layout of MIUI before V5: with a secondary storage present, the primary
     * storage is /storage/sdcard1 and the secondary one /storage/sdcard0.
     */
    public static boolean isLegacyMiuiStorage() {
        return hasSecondaryStorage && !isMiuiV5 && !isMiuiV6;
    }
}
