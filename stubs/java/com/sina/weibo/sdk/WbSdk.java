/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Entry of the SDK.
 */
public final class WbSdk {

    private WbSdk() {
    }

    /**
     * Nothing to set up without the Weibo server.
     */
    public static void install(Context context, AuthInfo info) {
    }

    /**
     * Whether the Weibo app is installed on this phone.
     */
    public static boolean isWbInstall(Context context) {
        return WeiboAppManager.getInstance(context).getWbAppInfo().getPackageName() != null;
    }
}
