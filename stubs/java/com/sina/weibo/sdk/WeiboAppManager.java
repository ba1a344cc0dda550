/*
 * Stand-in for the Weibo SDK (not served by any registry here): only the members this app calls.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the Weibo app is installed on this phone, and under which package.
 */
public final class WeiboAppManager {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;

    private WeiboAppManager(Context context) {
        this.context = context;
    }

    public static WeiboAppManager getInstance(Context context) {
        return new WeiboAppManager(context.getApplicationContext());
    }

    /**
     * The installed Weibo app; its package name is null when none is installed.
     */
    public WbAppInfo getWbAppInfo() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return new WbAppInfo(WEIBO_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            return new WbAppInfo(null);
        }
    }

    /**
     * The Weibo app found on the phone.
     */
    public static final class WbAppInfo {
        private final String packageName;

        WbAppInfo(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
