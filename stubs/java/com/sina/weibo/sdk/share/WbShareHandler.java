/*
 * Stand-in for the Weibo SDK (not served by any registry here): calls neither the network nor the
 * Weibo app; only the members this app calls.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Shares from an activity. The Weibo app is not reached here: each message is kept in
 * {@link #SHARED} (text, title, link and picture as given) and comes back to the activity's
 * onNewIntent with {@link #answer} (cancelled unless a test sets done), which
 * {@link #doResultIntent} reports.
 */
public class WbShareHandler {

    private static final String EXTRA_CANCELLED = "weibo_stand_in.cancelled";

    /** The messages Weibo was given, in order. */
    public static final java.util.List<WeiboMultiMessage> SHARED = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Whether Weibo answers done; false (cancelled) unless a test sets it. */
    public static volatile boolean answer = false;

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
        SHARED.add(message);
        Intent result = new Intent(activity, activity.getClass());
        result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        result.putExtra(EXTRA_CANCELLED, !answer);
        activity.startActivity(result);
    }

    /**
     * Reports a share sent back, done or cancelled; intents without one are ignored.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent.hasExtra(EXTRA_CANCELLED)) {
            if (intent.getBooleanExtra(EXTRA_CANCELLED, true)) {
                callback.onWbShareCancel();
            } else {
                callback.onWbShareSuccess();
            }
        }
    }
}
