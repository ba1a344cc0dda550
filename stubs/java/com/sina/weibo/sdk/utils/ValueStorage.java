/*
 * Stand-in for the Weibo SDK (not served by any registry here): only the members this app calls.
 */
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one string value for the app in its own preferences file.
 */
public final class ValueStorage {

    private static final String KEY = "value";

    private final SharedPreferences preferences;

    private ValueStorage(Context context) {
        preferences = context.getSharedPreferences("weibo_sdk_storage", Context.MODE_PRIVATE);
    }

    public static ValueStorage getInstance(Context context) {
        return new ValueStorage(context.getApplicationContext());
    }

    public String getValue() {
        return preferences.getString(KEY, null);
    }

    public void putValue(String value) {
        preferences.edit().putString(KEY, value).apply();
    }
}
