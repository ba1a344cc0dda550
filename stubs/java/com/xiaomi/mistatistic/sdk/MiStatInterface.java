/*
 * Stand-in for the MiStat statistics SDK (not available here): logs each call with
 * android.util.Log and sends nothing; only the members this app calls.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;

public final class MiStatInterface {

    private static final String TAG = "MiStatInterface";

    private MiStatInterface() {
    }

    public static void initialize(Context context, String appId, String appKey, String channel) {
        Log.i(TAG, "initialize appId=" + appId + " channel=" + channel);
    }

    /**
     * Only logs the flag and installs no uncaught-exception handler, unlike MiStat, whose enabled
     * catcher records the app's crashes.
     */
    public static void enableExceptionCatcher(boolean enabled) {
        Log.i(TAG, "enableExceptionCatcher " + enabled);
    }

    public static void setUploadPolicy(int policy, long interval) {
        Log.i(TAG, "setUploadPolicy " + policy + " " + interval);
    }

    /** The device's ANDROID_ID, or null if the system has none. */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void recordPageStart(Context context, String pageName) {
        Log.i(TAG, "recordPageStart " + pageName);
    }

    public static void recordPageEnd() {
        Log.i(TAG, "recordPageEnd");
    }

    public static void recordCountEvent(String category, String key) {
        Log.i(TAG, "recordCountEvent " + category + " " + key);
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        Log.i(TAG, "recordCountEvent " + category + " " + key + " " + params);
    }

    public static void recordCalculateEvent(String category, String key, long value) {
        Log.i(TAG, "recordCalculateEvent " + category + " " + key + " " + value);
    }

    public static void recordCalculateEvent(String category, String key, long value, Map<String, String> params) {
        Log.i(TAG, "recordCalculateEvent " + category + " " + key + " " + value + " " + params);
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
        Log.i(TAG, "recordStringPropertyEvent " + category + " " + key + " " + value);
    }

    public static void recordNumericPropertyEvent(String category, String key, long value) {
        Log.i(TAG, "recordNumericPropertyEvent " + category + " " + key + " " + value);
    }
}
