/*
 * Keeps launcher switches, device version strings, the headset update package path and the play
 * mode in one SharedPreferences file. Every helper reopens that file by name in multi-process mode
 * and commits each write synchronously. The four version setters keep a static copy of the last
 * value written, so repeating an unchanged value skips both the disk write and the statistics
 * record, while the matching getters read the file. Most accessors use AppContextHolder's context,
 * but play mode and the generic helpers take the Context from the caller. The two settings checks
 * read SettingsPreferences instead of this file.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

/**
 * unity层的sharedpreference
 */
public class PreferenceBridge {
    /**
     * Every typed put/get helper below opens this same file, so renaming it would leave previously
     * stored values unreachable.
     */
    private static final String UNITY_PREFERENCE_FILE_NAME = "unity_preference";

    private static final String PREF_IS_SHOW_LAUNCHER_FPS = "pref_is_show_launcher_fps";
    private static final String PREF_CONTROLLER_HARDWARE_VERSION = "pref_controller_hardware_version";
    private static final String PREF_CONTROLLER_SOFTWARE_VERSION = "pref_controller_software_version";
    private static final String PREF_HEADSET_HARDWARE_VERSION = "pref_headset_hardware_version";
    private static final String PREF_HEADSET_SOFTWARE_VERSION = "pref_headset_software_version";
    private static final String PREF_ENABLE_LAUNCHER_DATA_OBJECT_SERIALIZATION =
            "pref_enable_launcher_data_object_serialization";
    private static final String PREF_HEADSET_UPDATE_PACKAGE_LOCAL_PATH = "pref_headset_update_package_local_path";


    private static final String PREF_KEY_PLAY_MODE = "PREF_KEY_PLAY_MODE";
    /**
     * These caches start null in each process and are never loaded from the file. The first set
     * call for a version in a process therefore always writes and records, even when the file
     * already holds that value.
     */
    private static String sControllerSoftwareVersion = null;
    private static String sControllerHardwareVersion = null;
    private static String sHeadsetSoftwareVersion = null;
    private static String sHeadsetHardwareVersion = null;

    // 是否打开数据对象序列化
    public static void setEnableLauncherDataObjectSerialization(boolean value) {
        // Goes through putBoolean, so the calling thread blocks until commit has written the file.
        putBoolean(AppContextHolder.getContext(), PREF_ENABLE_LAUNCHER_DATA_OBJECT_SERIALIZATION, value);
    }

    public static boolean getEnableLauncherDataObjectSerialization() {
        // Returns false until a value has been stored.
        return getBoolean(AppContextHolder.getContext(), PREF_ENABLE_LAUNCHER_DATA_OBJECT_SERIALIZATION, false);
    }

    // 是否在launch中显示fps
    public static void setShowLauncherFps(boolean value) {
        putBoolean(AppContextHolder.getContext(), PREF_IS_SHOW_LAUNCHER_FPS, value);
    }

    public static boolean getShowLauncherFps() {
        return getBoolean(AppContextHolder.getContext(), PREF_IS_SHOW_LAUNCHER_FPS, false);
    }

    // 设置手柄硬件版本
    public static void setControllerHardwareVersion(String value) {
        // Writes only when the cache is empty or differs from value. Example: set("1.0") writes, a
        // second set("1.0") is skipped, and set("1.1") writes again. An empty cached value never
        // short-circuits, so repeated empty values write and record each time.
        if(TextUtils.isEmpty(sControllerHardwareVersion) || !sControllerHardwareVersion.equals(value)) {
            // The cache is updated before the write, so the file and the statistics record receive
            // the same value.
            sControllerHardwareVersion = AppUtils.nullToEmpty(value);
            putString(AppContextHolder.getContext(), PREF_CONTROLLER_HARDWARE_VERSION,
                    sControllerHardwareVersion);
            // Reached only on a write, which keeps unchanged versions from generating repeated
            // statistics records.
            StatisticsHelper.recordStringProperty("category_stat_property",
                    "key_controller_hardware_version",
                    sControllerHardwareVersion);
        }
    }

    // 获取手柄硬件版本
    public static String getControllerHardwareVersion() {
        // Reads the file, not sControllerHardwareVersion, and returns "" when the key has never
        // been stored.
        return getString(AppContextHolder.getContext(), PREF_CONTROLLER_HARDWARE_VERSION, "");
    }

    // 设置手柄软件版本
    public static void setControllerSoftwareVersion(String value) {
        // Uses the same empty-or-changed rule as the hardware setter above, with its own cache.
        if(TextUtils.isEmpty(sControllerSoftwareVersion) || !sControllerSoftwareVersion.equals(value)) {
            sControllerSoftwareVersion = AppUtils.nullToEmpty(value);
            putString(AppContextHolder.getContext(), PREF_CONTROLLER_SOFTWARE_VERSION,
                    sControllerSoftwareVersion);
            StatisticsHelper.recordStringProperty("category_stat_property",
                    "key_controller_software_version",
                    sControllerSoftwareVersion);
        }
    }

    // 获取手柄软件版本
    public static String getControllerSoftwareVersion() {
        return getString(AppContextHolder.getContext(), PREF_CONTROLLER_SOFTWARE_VERSION, "");
    }

    // 设置头显硬件版本
    public static void setHeadsetHardwareVersion(String value) {
        // Uses the same empty-or-changed rule, cached in sHeadsetHardwareVersion.
        if(TextUtils.isEmpty(sHeadsetHardwareVersion) || !sHeadsetHardwareVersion.equals(value)) {
            sHeadsetHardwareVersion = AppUtils.nullToEmpty(value);
            putString(AppContextHolder.getContext(), PREF_HEADSET_HARDWARE_VERSION,
                    sHeadsetHardwareVersion);
            StatisticsHelper.recordStringProperty("category_stat_property",
                    "key_headset_hardware_version",
                    sHeadsetHardwareVersion);
        }
    }

    // 获取头显硬件版本
    public static String getHeadsetHardwareVersion() {
        return getString(AppContextHolder.getContext(), PREF_HEADSET_HARDWARE_VERSION, "");
    }

    // 设置头显软件版本
    public static void setHeadsetSoftwareVersion(String value) {
        // Uses the same empty-or-changed rule, cached in sHeadsetSoftwareVersion.
        if(TextUtils.isEmpty(sHeadsetSoftwareVersion) || !sHeadsetSoftwareVersion.equals(value)) {
            sHeadsetSoftwareVersion = AppUtils.nullToEmpty(value);
            putString(AppContextHolder.getContext(), PREF_HEADSET_SOFTWARE_VERSION,
                    sHeadsetSoftwareVersion);
            StatisticsHelper.recordStringProperty("category_stat_property",
                    "key_headset_software_version",
                    sHeadsetSoftwareVersion);
        }
    }

    // 获取头显软件版本
    public static String getHeadsetSoftwareVersion() {
        return getString(AppContextHolder.getContext(), PREF_HEADSET_SOFTWARE_VERSION, "");
    }

    // 修改头显升级包的本地存储地址
    public static void setHeadsetUpdatePackageLocalPath(String value) {
        // Has no cache or statistics record, so every call commits to the file.
        putString(AppContextHolder.getContext(), PREF_HEADSET_UPDATE_PACKAGE_LOCAL_PATH,
                AppUtils.nullToEmpty(value));
    }

    // 获取头显升级包的本地存储地址
    public static String getHeadsetUpdatePackageLocalPath() {
        return getString(AppContextHolder.getContext(), PREF_HEADSET_UPDATE_PACKAGE_LOCAL_PATH, "");
    }

    /**
     * Uses the caller's Context but stores the value in the same file as the other keys.
     */
    public static void savePlayMode(Context context, int playMode) {
        putInt(context, PREF_KEY_PLAY_MODE, playMode);
    }

    public static int getSavedPlayMode(Context context) {
        // Returns 0 when no play mode has been saved.
        return getInt(context, PREF_KEY_PLAY_MODE, 0);
    }

    public static boolean isShowVideoRateDialog(Context context) {
        // Reads SettingsPreferences rather than this file. Only a stored 1 gives true; the default
        // 0 or any other number gives false.
        int showDialog = SettingsPreferences.getSetting(context,
                "pref_key_show_video_bit_rate_dialog", 0);
        return (showDialog == 1);
    }

    public static boolean isRemindNotWifiNetwork(Context context) {
        // Reads SettingsPreferences and defaults to true when the setting is absent.
        return SettingsPreferences.getSetting(context, "key_settings_network_notify_p", true);
    }

    /**
     * The file is looked up on each call rather than held in a field, and every helper passes the
     * same name and mode.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences tempSharedPreferences = context.getSharedPreferences(
                UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        // commit writes to disk before returning, so the value is on disk when the caller
        // continues.
        tempSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences tempSharedPreferences = context.getSharedPreferences(
                UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns defValue when the key is missing. SharedPreferences throws ClassCastException if
        // the key holds another type, for example an int stored through putInt.
        return tempSharedPreferences.getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences tempSharedPreferences = context.getSharedPreferences(
                UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        // A null value is passed through to SharedPreferences unchanged, since this helper does no
        // conversion.
        tempSharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences tempSharedPreferences = context.getSharedPreferences(
                UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        return tempSharedPreferences.getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences tempSharedPreferences = context.getSharedPreferences(
                UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        tempSharedPreferences.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences tempSharedPreferences = context.getSharedPreferences(
                UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        return tempSharedPreferences.getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences tempSharedPreferences = context.getSharedPreferences(
                UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        tempSharedPreferences.edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences tempSharedPreferences = context.getSharedPreferences(
                UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        return tempSharedPreferences.getLong(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences tempSharedPreferences = context.getSharedPreferences(
                UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        tempSharedPreferences.edit().putFloat(key, value).commit();
    }

    // 建议直接写成float
    public static float getFloat(Context context, String key, long defValue) {
        SharedPreferences tempSharedPreferences = context.getSharedPreferences(
                UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS);
        // defValue is a long widened to float, so large defaults round: 16777217L becomes
        // 16777216.0f.
        return tempSharedPreferences.getFloat(key, defValue);
    }
}
