package com.xiaomi.videotexture;

import com.mi.dlabs.component.util.miui.MiuiVersionChecker;

/**
 * Picks the player family: on MIUI the MIUI player, elsewhere KSY or the platform's.
 */
final class Utils {
    private Utils() {
    }

    static boolean isMIUI() {
        return MiuiVersionChecker.isMiui();
    }
}
