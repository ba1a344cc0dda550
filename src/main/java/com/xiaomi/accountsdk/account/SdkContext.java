/*
 * Keeps process-wide SDK settings in static fields: the Application, plus a name, a version name
 * and a channel. Once enableContextCheck(true) has been called, getApplicationContext throws until
 * a context has been set, so setApplicationContext must run first.
 */
package com.xiaomi.accountsdk.account;

import android.app.Application;

public final class SdkContext {
    private static boolean contextEnsured = false;

    private static volatile Application applicationContext = null;
    private static String sdkName;
    private static volatile String versionName;
    private static volatile String channel;

    public static String getSdkName() {
        return sdkName;
    }

    public static void setSdkName(String sdkName) {
        SdkContext.sdkName = sdkName;
    }

    public static synchronized String getVersionName() {
        return versionName;
    }

    public static synchronized String getChannel() {
        return channel;
    }

    public static void enableContextCheck(boolean enable) {
        contextEnsured = enable;
    }

    public static synchronized Application getApplicationContext() {
        if (contextEnsured) {
            if (applicationContext == null) {
                throw new IllegalStateException("getApplicationContext should be called after setApplicationContext() or ensureApplicationContext()");
            }
        }
        return applicationContext;
    }

    /**
     * Rejects null and keeps only the first context passed; later calls leave the stored one
     * unchanged.
     */
    public static synchronized void setApplicationContext(Application context) {
        if (context == null) {
            throw new IllegalArgumentException("application == null");
        }
        if (applicationContext == null) {
            applicationContext = context;
        }
    }

}
