/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

/**
 * Signs in through the Weibo app. That app is not reached here: a sign-in succeeds at once with a
 * new random token that is valid for 30 days.
 */
public class SsoHandler {

    private static final long TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onSuccess(new Oauth2AccessToken(UUID.randomUUID().toString(),
                System.currentTimeMillis() + TOKEN_LIFETIME_MS));
    }

    /**
     * Takes the Weibo app's answer from onActivityResult; none ever comes here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
