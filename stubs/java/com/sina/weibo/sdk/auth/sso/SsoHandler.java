/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Signs in through the Weibo app. That app is not reached here, so a sign-in ends as cancelled.
 */
public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        if (listener != null) {
            listener.cancel();
        }
    }

    /**
     * Takes the Weibo app's answer from onActivityResult; none ever comes here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
