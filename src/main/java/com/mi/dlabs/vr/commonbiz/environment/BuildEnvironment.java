/*
 * Process-wide build flags computed once at class load, each by testing a fixed build string
 * against a label. isInternalBuild ORs the debug, test, daily, custom and alpha flags. Staging is
 * on when the common preference pref_key_enable_staging is set, or else when a staging_enabled.tmp
 * marker exists in the files directory; a test build also forces it. Loading the class reads the
 * app context, so AppContextHolder must be set first.
 */
package com.mi.dlabs.vr.commonbiz.environment;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import java.io.File;

public final class BuildEnvironment {
    /**
     * enable or disable debug build
     */
    private static boolean debugEnabled = "1001".equalsIgnoreCase("DEBUG");

    /**
     * enable or disable test build
     */
    private static boolean testEnabled = "1001".equalsIgnoreCase("TEST");

    public static final boolean defaultBuild = "1001".equalsIgnoreCase("DEFAULT");

    static {
        "1001".equalsIgnoreCase("RC");
    }

    public static final boolean dailyBuild = "1001".equalsIgnoreCase("DAILY");

    private static boolean customBuild = "1001".contains("2A2FE0D7");

    public static final boolean alphaBuild = "1001".contains("ALPHA");

    public static final boolean betaBuild = "1001".contains("BETA");

    /**
     * Set only by the static block below, so changes to the preference or marker file take effect
     * in a new process.
     */
    private static boolean stagingEnabled = false;

    public static final boolean isInternalBuild() {
        return debugEnabled || testEnabled || dailyBuild || customBuild || alphaBuild;
    }

    public static final boolean isCustomBuild() {
        return customBuild;
    }

    public static final boolean isStagingEnabled() {
        return stagingEnabled || testEnabled;
    }

    static {
        stagingEnabled = CommonUtils.getCommonBoolean(AppContextHolder.getContext(), "pref_key_enable_staging", false);
        if (!stagingEnabled) {
            stagingEnabled = new File(AppContextHolder.getContext().getFilesDir(), "staging_enabled.tmp").exists();
        }
    }
}
