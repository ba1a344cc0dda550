package com.mi.dlabs.vr.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.sdk.log.SdkLogger;

/**
 * Entry points of the VR SDK that are not tied to one activity: reading the extras the global menu
 * is started with, the launcher's package, the launcher's do-not-disturb setting, and starting VR
 * apps and reading the remote control through the system VRService ({@link VrServiceClient}).
 */
public final class VrLib {

    /**
     * Extras of the intent that opens the global menu: the command for the menu, the package and
     * local class name of the activity that opened it, and a uri for the command.
     */
    private static final String EXTRA_COMMAND = "intent_cmd";
    private static final String EXTRA_PACKAGE = "intent_pkg";
    private static final String EXTRA_URI = "intent_uri";
    private static final String EXTRA_LOCAL_CLASS_NAME = "intent_class";

    /**
     * The launcher's settings provider; "NotDisturb" is its key for the do-not-disturb switch,
     * stored as "true" or "false" and on unless set.
     */
    private static final Uri SETTINGS_URI =
            Uri.parse("content://com.mi.dlabs.vr.thorbiz.app.contentprovider.settings/settings_info");
    private static final String SETTINGS_KEY_NOT_DISTURB = "NotDisturb";

    private VrLib() {
    }

    /**
     * Each of these four returns "" rather than null when the extra is missing.
     */
    public static String getCommandStringFromIntent(Intent intent) {
        return getStringExtra(intent, EXTRA_COMMAND);
    }

    public static String getPackageStringFromIntent(Intent intent) {
        return getStringExtra(intent, EXTRA_PACKAGE);
    }

    public static String getUriStringFromIntent(Intent intent) {
        return getStringExtra(intent, EXTRA_URI);
    }

    public static String getLocalClassNameFromIntent(Intent intent) {
        return getStringExtra(intent, EXTRA_LOCAL_CLASS_NAME);
    }

    private static String getStringExtra(Intent intent, String name) {
        String value = intent == null ? null : intent.getStringExtra(name);
        return value == null ? "" : value;
    }

    /**
     * Absolute path of the primary external storage, without a trailing slash.
     */
    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Package of the VR launcher app of this platform, as the SDK service reports it: 1 is Thor,
     * 2 is Ironman. Thor is assumed when the platform cannot be read.
     */
    public static String getLauncherPackageName(Context context) {
        return CommonUtils.getPackageNameForPlatform(context);
    }

    /**
     * Stores the launcher's do-not-disturb switch.
     */
    public static void setDoNotDisturbMode(Context context, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("value", String.valueOf(enabled));
        try {
            context.getContentResolver().update(SETTINGS_URI, values, "key=?",
                    new String[]{SETTINGS_KEY_NOT_DISTURB});
        } catch (Exception e) {
            SdkLogger.error("set do not disturb mode exception", e);
        }
    }

    /**
     * Reads the launcher's do-not-disturb switch; it is on when unset or when it cannot be read,
     * as the launcher itself assumes.
     */
    public static boolean getDoNotDisturbMode(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SETTINGS_URI, null, "key=?",
                    new String[]{SETTINGS_KEY_NOT_DISTURB}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                if ("false".equalsIgnoreCase(value)) {
                    return false;
                }
            }
        } catch (Exception e) {
            SdkLogger.error("get do not disturb mode exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Asks the system VRService to start the VR app of packageName; nothing starts when the
     * service is missing.
     */
    public static void startVRActivityInApplication(Context context, String packageName) {
        VrServiceClient.getInstance(context).startVrApplication(packageName);
    }

    /**
     * True when the system VRService is installed on this phone.
     */
    public static boolean systemVRServiceAvailable(Context context) {
        return VrServiceClient.systemServiceExists(context);
    }

    /**
     * State of the paired remote control as VRService reports it, -3 when the service is missing.
     */
    public static int getRemoteControlState(Context context) {
        return VrServiceClient.getInstance(context).getRemoteControlState();
    }

    /**
     * Battery level of the paired remote control, -1 when the service is missing.
     */
    public static int getRemoteControlBatteryLevel(Context context) {
        return VrServiceClient.getInstance(context).getRemoteControlBatteryLevel();
    }
}
