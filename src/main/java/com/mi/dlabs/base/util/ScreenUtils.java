package com.mi.dlabs.base.util;

import com.mi.dlabs.base.app.AppContextHolder;

/**
 * Screen size of the application context's display, in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return AppContextHolder.getScreenWidth();
    }

    public static int getScreenHeight() {
        return AppContextHolder.getScreenHeight();
    }
}
