package com.mi.dlabs.component.util.miui;

import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;

public final class MiuiVersionChecker {
    private static String versionCodeProp = "ro.miui.ui.version.code";
    private static String versionNameProp = "ro.miui.ui.version.name";

    public static boolean isMiui() {
        // Counts as MIUI when either property name gives a non-empty result from CommonUtils.getSystemProperty.
        return !TextUtils.isEmpty(CommonUtils.getSystemProperty(versionCodeProp))
                || !TextUtils.isEmpty(CommonUtils.getSystemProperty(versionNameProp));
    }
}
