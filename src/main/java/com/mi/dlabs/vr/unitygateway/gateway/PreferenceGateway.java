package com.mi.dlabs.vr.unitygateway.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

/**
 * Static gateway over one SharedPreferences file, "unity_preference", opened with
 * MODE_MULTI_PROCESS. Every put calls commit(), which writes synchronously and blocks the calling
 * thread until the write finishes.
 */
public class PreferenceGateway {

    /** 存vr controller硬件版本号 */
    private static final String PREF_CONTROLLER_HARDWARE_VERSION = "pref_controller_hardware_version";
    /** 存vr controller软件版本号 */
    private static final String PREF_CONTROLLER_SOFTWARE_VERSION = "pref_controller_software_version";
    /** 存vr headset硬件版本号 */
    private static final String PREF_HEADSET_HARDWARE_VERSION = "pref_headset_hardware_version";
    /** 存vr headset软件版本号 */
    private static final String PREF_HEADSET_SOFTWARE_VERSION = "pref_headset_software_version";

    /** 存储headset升级包本地存储路径 */
    private static final String PREF_HEADSET_UPDATE_PACKAGE_LOCAL_PATH = "pref_headset_update_package_local_path";

    /** 是否打印fps log的key */
    private static final String PREF_IS_SHOW_LAUNCHER_FPS = "pref_is_show_launcher_fps";
    /** 是否开启 Data Object Serialization 的 key */
    private static final String PREF_ENABLE_LAUNCHER_DATA_OBJECT_SERIALIZATION = "pref_enable_launcher_data_object_serialization";
    /** 偏好设置名称 **/
    private static final String UNITY_PREFERENCE_FILE_NAME = "unity_preference";

    /**
     * 是否开启 Data Object Serialization
     *
     * @param enable true 开启，否则不开启
     */
    public static void setEnableLauncherDataObjectSerialization(boolean enable) {
        PreferenceGateway.putBoolean(AppContextHolder.getContext(),
                PREF_ENABLE_LAUNCHER_DATA_OBJECT_SERIALIZATION, enable);

    }

    /**
     * 是否开启 Data Object Serialization
     *
     * @return true 开启，否则不开启
     */
    public static boolean getEnableLauncherDataObjectSerialization() {
        // Returns false until a value has been stored.
        return PreferenceGateway.getBoolean(AppContextHolder.getContext(),
                PREF_ENABLE_LAUNCHER_DATA_OBJECT_SERIALIZATION, false);
    }

    /**
     * 设置是否显示fps
     *
     * @param show true 显示，否则不显示
     */
    public static void setShowLauncherFps(boolean show) {
        PreferenceGateway.putBoolean(AppContextHolder.getContext(), PREF_IS_SHOW_LAUNCHER_FPS, show);

    }

    /**
     * 是否显示fps log
     *
     * @return true 显示，否则不显示
     */
    public static boolean getShowLauncherFps() {
        // Returns false until a value has been stored.
        return PreferenceGateway.getBoolean(AppContextHolder.getContext(), PREF_IS_SHOW_LAUNCHER_FPS, false);
    }

    private static String sControllerSoftwareVersion = null;
    private static String sControllerHardwareVersion = null;
    private static String sHeadsetSoftwareVersion = null;
    private static String sHeadsetHardwareVersion = null;
    /**
     * 设置 controller 硬件版本号
     *
     * @param hardwareVersion 硬件版本号
     */
    public static void setControllerHardwareVersion(String hardwareVersion) {
        // The static field only remembers the last value set in this process. It starts null, so
        // the first call after process start always writes and records, even if the file already
        // holds the same value. Later calls with an equal value are skipped.
        if (TextUtils.isEmpty(sControllerHardwareVersion) || !sControllerHardwareVersion.equals(hardwareVersion)) {
            // The field keeps the AppUtils.a result. That same value is then persisted and reported, so
            // the cache, the file and the statistic always agree.
            sControllerHardwareVersion = AppUtils.nullToEmpty(hardwareVersion);
            PreferenceGateway.putString(AppContextHolder.getContext(), PREF_CONTROLLER_HARDWARE_VERSION,
                    sControllerHardwareVersion);
            // Only reached when the value changed, so the statistic fires once per distinct value
            // per process.
            StatisticsHelper.recordStringProperty("category_stat_property",
                    "key_controller_hardware_version",
                    sControllerHardwareVersion);
        }
    }

    /**
     * 获取 controller 硬件版本号
     */
    public static String getControllerHardwareVersion() {
        // Reads the file rather than the static field, so it returns the value from an earlier
        // process run too. It returns "" if the value was never set.
        return PreferenceGateway.getString(AppContextHolder.getContext(), PREF_CONTROLLER_HARDWARE_VERSION,
                "");
    }

    /**
     * 设置 controller 软件版本号
     *
     * @param softwareVersion 软件版本号
     */
    public static void setControllerSoftwareVersion(String softwareVersion) {
        // Same change check as setControllerHardwareVersion, with its own static field.
        if (TextUtils.isEmpty(sControllerSoftwareVersion) || !sControllerSoftwareVersion.equals(softwareVersion)) {
            sControllerSoftwareVersion = AppUtils.nullToEmpty(softwareVersion);
            PreferenceGateway.putString(AppContextHolder.getContext(), PREF_CONTROLLER_SOFTWARE_VERSION,
                    sControllerSoftwareVersion);
            StatisticsHelper.recordStringProperty("category_stat_property",
                    "key_controller_software_version",
                    sControllerSoftwareVersion);
        }
    }

    /**
     * 获取 controller 软件版本号
     */
    public static String getControllerSoftwareVersion() {
        return PreferenceGateway.getString(AppContextHolder.getContext(), PREF_CONTROLLER_SOFTWARE_VERSION,
                "");
    }

    /**
     * 设置 headset 硬件版本号
     *
     * @param hardwareVersion 硬件版本号
     */
    public static void setHeadsetHardwareVersion(String hardwareVersion) {
        // Same change check as setControllerHardwareVersion, with its own static field.
        if (TextUtils.isEmpty(sHeadsetHardwareVersion) || !sHeadsetHardwareVersion.equals(hardwareVersion)) {
            sHeadsetHardwareVersion = AppUtils.nullToEmpty(hardwareVersion);
            PreferenceGateway.putString(AppContextHolder.getContext(), PREF_HEADSET_HARDWARE_VERSION,
                    sHeadsetHardwareVersion);
            StatisticsHelper.recordStringProperty("category_stat_property",
                    "key_headset_hardware_version",
                    sHeadsetHardwareVersion);
        }
    }

    /**
     * 获取 headset 硬件版本号
     */
    public static String getHeadsetHardwareVersion() {
        return PreferenceGateway.getString(AppContextHolder.getContext(), PREF_HEADSET_HARDWARE_VERSION, "");
    }

    /**
     * 设置 headset 软件版本号
     *
     * @param headsetSoftwareVersion 软件版本号
     */
    public static void setHeadsetSoftwareVersion(String headsetSoftwareVersion) {
        // Same change check as setControllerHardwareVersion, with its own static field.
        if (TextUtils.isEmpty(sHeadsetSoftwareVersion) || !sHeadsetSoftwareVersion.equals(headsetSoftwareVersion)) {
            sHeadsetSoftwareVersion = AppUtils.nullToEmpty(headsetSoftwareVersion);
            PreferenceGateway.putString(AppContextHolder.getContext(), PREF_HEADSET_SOFTWARE_VERSION,
                    sHeadsetSoftwareVersion);
            StatisticsHelper.recordStringProperty("category_stat_property",
                    "key_headset_software_version",
                    sHeadsetSoftwareVersion);
        }
    }

    /**
     * 获取 headset 软件版本号
     */
    public static String getHeadsetSoftwareVersion() {
        return PreferenceGateway.getString(AppContextHolder.getContext(), PREF_HEADSET_SOFTWARE_VERSION, "");
    }

    /**
     * 设置 headset 升级包本地路径
     *
     * @param headsetUpdatePackageLocalPath 升级包本地路径
     */
    public static void setHeadsetUpdatePackageLocalPath(String headsetUpdatePackageLocalPath) {
        // There is no change check here: every call rewrites the path, and nothing is reported to
        // statistics.
        PreferenceGateway.putString(
                AppContextHolder.getContext(),
                PREF_HEADSET_UPDATE_PACKAGE_LOCAL_PATH,
                AppUtils.nullToEmpty(headsetUpdatePackageLocalPath));
    }

    /**
     * 获取 headset 升级包本地路径
     *
     * @return 升级包本地路径
     */
    public static String getHeadsetUpdatePackageLocalPath() {
        return PreferenceGateway
                .getString(AppContextHolder.getContext(), PREF_HEADSET_UPDATE_PACKAGE_LOCAL_PATH, "");
    }

    /**
     * 播放模式的 key
     */
    private static final String PREF_KEY_PLAY_MODE = "PREF_KEY_PLAY_MODE";

    /**
     * position is stored as given, with no range check.
     */
    public static void savePlayMode(Context context, int position) {
        putInt(context, PREF_KEY_PLAY_MODE, position);
    }

    public static int getSavedPlayMode(Context context) {
        // Returns 0 when no play mode has been saved yet.
        return getInt(context, PREF_KEY_PLAY_MODE, 0);
    }

    /**
     * 是否显示视频码率对话框，设置值为1时显示
     */
    private static final String PREF_KEY_SHOW_VIDEO_RATE_DIALOG = "pref_key_show_video_bit_rate_dialog";

    /**
     * Read through b_2.b, not this class's own helpers. Only the stored value 1 means show; any
     * other value, including the default 0, means hidden.
     */
    public static boolean isShowVideoRateDialog(Context context) {
        int showType = SettingsPreferences.getSetting(context, PREF_KEY_SHOW_VIDEO_RATE_DIALOG, 0);
        return showType == 1;
    }

    /**
     * 非 wifi 网络时是否提醒
     */
    private static final String KEY_SETTINGS_NETWORK_NOTIFY_P = "key_settings_network_notify_p";

    public static boolean isRemindNotWifiNetwork(Context context) {
        // Defaults to true, so the reminder stays on until a false value is stored. Read through
        // b_2.a, not this class's own helpers.
        return SettingsPreferences.getSetting(context, KEY_SETTINGS_NETWORK_NOTIFY_P, true);
    }


    /**
     * put a boolean value
     *
     * @param context context
     * @param key     key
     * @param value   value
     */
    public static void putBoolean(Context context, String key, boolean value) {
        // All helpers open the same file by name. The boolean result of commit() is not passed
        // back to callers.
        context.getSharedPreferences(UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).edit().putBoolean(key, value).commit();
    }

    /**
     * get boolean value
     *
     * @param context      context
     * @param key          key
     * @param defaultValue default value
     * @return the boolean value
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent.
        return context.getSharedPreferences(UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).getBoolean(key, defaultValue);
    }

    /**
     * put a String value
     *
     * @param context context
     * @param key     key
     * @param value   value
     */
    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
    }

    /**
     * get String value
     *
     * @param context      context
     * @param key          key
     * @param defaultValue default value
     * @return the String value
     */
    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).getString(key, defaultValue);
    }

    /**
     * put a integer value
     *
     * @param context context
     * @param key     key
     * @param value   value
     */
    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).edit().putInt(key, value).commit();
    }

    /**
     * get integer value
     *
     * @param context      context
     * @param key          key
     * @param defaultValue default value
     * @return the integer value
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).getInt(key, defaultValue);
    }

    /**
     * put a long value
     *
     * @param context context
     * @param key     key
     * @param value   value
     */
    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).edit().putLong(key, value).commit();
    }

    /**
     * get long value
     *
     * @param context      context
     * @param key          key
     * @param defaultValue default value
     * @return the long value
     */
    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).getLong(key, defaultValue);
    }

    /**
     * put a float value
     *
     * @param context context
     * @param key     key
     * @param value   value
     */
    public static void putFloat(Context context, String key, float value) {
        context.getSharedPreferences(UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).edit().putFloat(key, value).commit();
    }

    /**
     * get float value
     *
     * @param context      context
     * @param key          key
     * @param defaultValue default value
     * @return the float value
     */
    public static float getFloat(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(UNITY_PREFERENCE_FILE_NAME, Context.MODE_MULTI_PROCESS).getFloat(key, defaultValue);
    }
}
