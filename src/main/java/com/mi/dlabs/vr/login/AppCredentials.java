/*
 * Picks the app id and key for the running package, using test credentials when the staging
 * environment is enabled. A lazy holder builds the single instance on the first getInstance call.
 */
package com.mi.dlabs.vr.login;

import java.util.HashMap;
import java.util.Map;

import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;
import com.mi.dlabs.base.app.AppContextHolder;
public final class AppCredentials {
    /**
     * Production credentials keyed by application package name.
     */
    private static Map<String, String> appIds = new HashMap();
    private static Map<String, String> appKeys = new HashMap();
    private static Map<String, String> testAppIds = new HashMap();
    private static Map<String, String> testAppKeys = new HashMap();
    private String appId;
    private String appKey;

    static {
        appIds.put("com.mi.dlabs.vr.thor", "YOUR_THOR_APP_ID");
        appIds.put("com.mi.dlabs.vr.ironman", "YOUR_IRONMAN_APP_ID");
        appKeys.put("com.mi.dlabs.vr.thor", "YOUR_THOR_APP_KEY");
        appKeys.put("com.mi.dlabs.vr.ironman", "YOUR_IRONMAN_APP_KEY");
        testAppIds.put("com.mi.dlabs.vr.thor", "YOUR_THOR_TEST_APP_ID");
        testAppIds.put("com.mi.dlabs.vr.ironman", "YOUR_IRONMAN_TEST_APP_ID");
        testAppKeys.put("com.mi.dlabs.vr.thor", "YOUR_THOR_TEST_APP_KEY");
        testAppKeys.put("com.mi.dlabs.vr.ironman", "YOUR_IRONMAN_TEST_APP_KEY");
    }

    static final class InstanceHolder {
        /**
         * Built on the first getInstance call; JVM class initialization makes that creation happen
         * once.
         */
        public static AppCredentials INSTANCE = new AppCredentials((byte) 0);
    }

    /**
     * Package-private route for the holder into the private constructor; the byte argument is
     * ignored.
     */
    AppCredentials(byte b) {
        this();
    }

    /**
     * The staging check runs once, here, so later changes to the flag do not affect the cached id
     * and key.
     */
    private AppCredentials() {
        Map<String, String> map = appIds;
        Map<String, String> map2 = appKeys;
        // Staging builds use the test credentials
        if (BuildEnvironment.isStagingEnabled()) {
            map = testAppIds;
            map2 = testAppKeys;
        }
        String packageName = AppContextHolder.getContext().getPackageName();
        // A package missing from the maps leaves both appId and appKey null.
        this.appId = map.get(packageName);
        this.appKey = map2.get(packageName);
    }

    public static AppCredentials getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getAppKey() {
        return this.appKey;
    }
}
