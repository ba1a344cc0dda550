/*
 * Stand-in for the analytics SDK's device info provider (not available here): makes a random
 * install id once and keeps it in the app's shared preferences; only the members this app calls.
 */
package com.analytics.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceInfoProvider {

    private static final String PREFS = "analytics_sdk_device";
    private static final String KEY_ID = "install_id";

    private DeviceInfoProvider() {
    }

    /**
     * The device info of this installation. The install id is made on the first call and read
     * back from the preferences afterwards, so it stays the same until the app data is cleared.
     */
    public static synchronized DeviceInfo get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return new DeviceInfo(id);
    }
}
