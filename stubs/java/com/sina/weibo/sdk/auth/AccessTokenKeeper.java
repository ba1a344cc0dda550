/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Keeps the access token in the app's preferences.
 */
public final class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "weibo_stand_in_token";
    private static final String KEY_ACCESS_TOKEN = "token";
    private static final String KEY_EXPIRES_TIME = "expires_at";

    private AccessTokenKeeper() {
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /**
     * The kept token; its token is null when none was written.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return new Oauth2AccessToken(preferences.getString(KEY_ACCESS_TOKEN, null),
                preferences.getLong(KEY_EXPIRES_TIME, 0));
    }

    /**
     * Refreshing needs the Weibo server, which this stand-in does not reach: always fails.
     */
    public static void refreshToken(String appKey, Context context, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("token refresh is not available"));
        }
    }
}
