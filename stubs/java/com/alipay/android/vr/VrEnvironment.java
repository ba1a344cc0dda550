/*
 * Stand-in for the Alipay VR pay SDK's environment (not available here): takes the viewing
 * settings and reports that no VR pay service is supported; only the members this app calls.
 */
package com.alipay.android.vr;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * isInstalled tells whether the Alipay app is installed; isSupported is always false, so a pay
 * or auth task answers VRPAY_NOT_SUPPORT and nothing is paid.
 */
public final class VrEnvironment {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private VrEnvironment() {
    }

    /** Nothing is shown, so the setting is not kept. */
    public static void setPupilDistance(float distanceCm) {
    }

    /** Nothing is shown, so the setting is not kept. */
    public static void setMode(int viewMode) {
    }

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSupported(Context context) {
        return false;
    }
}
