package com.mi.dlabs.base.restriction;

import android.app.ActivityManager;

/**
 * Tells whether actions that leave the app, such as launching another app, must be skipped:
 * they are while an automated UI exerciser (monkey) drives the device.
 */
public final class AppRestrictionChecker {

    private AppRestrictionChecker() {
    }

    public static boolean isRestricted() {
        return ActivityManager.isUserAMonkey();
    }
}
