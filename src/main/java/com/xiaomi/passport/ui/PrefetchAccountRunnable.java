/*
 * Runnable that, when run, submits an AppConfigDownloader built from the login activity's
 * Application to the executor from ExecutorHolder.
 */
package com.xiaomi.passport.ui;

import com.xiaomi.passport.verify.AppConfigDownloader;
import com.xiaomi.passport.utils.ExecutorHolder;

final class PrefetchAccountRunnable implements Runnable {
    private LoginActivity activity;

    PrefetchAccountRunnable(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    public final void run() {
        ExecutorHolder.getExecutor().execute(new AppConfigDownloader(this.activity.getApplication()));
    }
}
