package com.bumptech.glide.load.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings and flags in the default shared preferences, the file the
 * settings screens' preferences use too.
 */
public final class SettingsPreferences {

    private SettingsPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getSetting(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static String getSetting(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static int getSetting(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static long getSetting(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putSetting(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putSetting(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putSetting(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putSetting(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void removeSetting(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Empties a whole preferences file.
     */
    public static void clearSettings(SharedPreferences preferences) {
        preferences.edit().clear().apply();
    }
}
