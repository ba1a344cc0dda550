/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app's registration with Weibo: app key, redirect URL and scope.
 */
public final class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
