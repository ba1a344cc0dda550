/*
 * Stand-in for the push SDK's client (not available here): there is no push server, so it only
 * keeps the registered app id and logs each call. No register result is ever delivered. Only the
 * members this app calls.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public final class MiPushClient {

    private static final String TAG = "MiPushClient";

    private static String sAppId;

    private MiPushClient() {
    }

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        sAppId = appId;
        Log.i(TAG, "registerPush appId=" + appId);
    }

    public static synchronized void unregisterPush(Context context) {
        Log.i(TAG, "unregisterPush appId=" + sAppId);
        sAppId = null;
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        Log.i(TAG, "subscribe " + topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        Log.i(TAG, "unsubscribe " + topic);
    }

    public static synchronized void setUserAccount(Context context, String userAccount, String category) {
        Log.i(TAG, "setUserAccount " + userAccount);
    }
}
