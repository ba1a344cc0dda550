/*
 * Downloads the app configuration as a Runnable, at most once per 24 hours. A timestamp kept in
 * the shared preference store is used to skip repeated runs.
 */
package com.xiaomi.passport.verify;

import android.app.Application;

import com.xiaomi.accountsdk.account.SdkContext;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.data.AppConfig;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.utils.PreferenceStore;

public final class AppConfigDownloader implements Runnable {
    private final Application application;
    private volatile com.getkeepsafe.relinker.AppUtils.c config;

    public AppConfigDownloader(Application application2) {
        this.application = application2;
    }

    @Override
    public final void run() {
        AppConfig.getInstance();
        PreferenceStore preferenceStore = AppConfig.getPreferenceStore();
        // 86400000 ms is 24 hours. A missing key reads as 0, so the first run proceeds. Because of
        // Math.abs, a stored time less than a day in the future also blocks the download.
        if (Math.abs(System.currentTimeMillis() - preferenceStore.getLong("lastDownloadTime", 0L)) < 86400000L) {
            AccountLogger.info(getClass().getSimpleName(), "not download twice within 24 hours");
            return;
        }
        SdkContext.setApplicationContext(this.application);
        try {
            AccountUtils.downloadAppConfig();
            com.getkeepsafe.relinker.AppUtils.c currentConfig = this.config;
            // The timestamp is written only after the download returns without throwing, so a
            // failed attempt is tried again on the next run.
            preferenceStore.putLong("lastDownloadTime", System.currentTimeMillis());
        } catch (Exception e) {
            AccountLogger.warn(getClass().getSimpleName(), "failed to get app config", e);
        }
    }
}
