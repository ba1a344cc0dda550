/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Shares from an activity. The Weibo app is not reached here: each share comes back to the
 * activity's onNewIntent as cancelled, and {@link #doResultIntent} reports it.
 */
public class WbShareHandler {

    private static final String EXTRA_CANCELLED = "weibo_stand_in.cancelled";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    /**
     * Sends the result back to the sharing activity, which must be on top.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent result = new Intent(activity, activity.getClass());
        result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        result.putExtra(EXTRA_CANCELLED, true);
        activity.startActivity(result);
    }

    /**
     * Reports a share sent back (always cancelled); intents without one are ignored.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent.hasExtra(EXTRA_CANCELLED)) {
            callback.onWbShareCancel();
        }
    }
}
