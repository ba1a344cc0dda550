/*
 * Sets up the Umeng analytics SDK with a given app key and the release channel. In internal builds
 * it first switches on SDK logging and logs a device-info dump.
 */
package com.mi.dlabs.vr.commonbiz.battery;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public final class AnalyticsInitializer {
    private static AnalyticsInitializer instance = new AnalyticsInitializer();

    public static AnalyticsInitializer getInstance() {
        return instance;
    }

    private AnalyticsInitializer() {
    }

    /**
     * Static, so callers do not need the singleton instance to run it.
     */
    public static void initAnalytics(String appKey) {
        // Logging is enabled before init so that init's own SDK output is logged too.
        if (BuildEnvironment.isInternalBuild()) {
            UMConfigure.setLogEnabled(true);
            Logger.info("UM deviceInfo:" + CommonUtils.getDeviceInfoJson(AppContextHolder.getContext()));
        }
        UMConfigure.init(AppContextHolder.getContext(), appKey, CommonUtils.getReleaseChannel(), 1, null);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }
}
