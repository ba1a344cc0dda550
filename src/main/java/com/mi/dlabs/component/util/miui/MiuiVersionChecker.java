package com.mi.dlabs.component.util.miui;

import android.text.TextUtils;

import com.bumptech.glide.d_2;

public final class MiuiVersionChecker {
    private static String versionCodeProp = "ro.miui.ui.version.code";
    private static String versionNameProp = "ro.miui.ui.version.name";

    public static boolean isMiui() {
        // Counts as MIUI when either property name gives a non-empty result from d_2.k.
        return !TextUtils.isEmpty(d_2.k(versionCodeProp))
                || !TextUtils.isEmpty(d_2.k(versionNameProp));
    }
}
