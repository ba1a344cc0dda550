/*
 * Stand-in for the passport SDK's device id helper (not available here): the device's id, hashed
 * so it can be reported; only the members this app calls.
 */
package com.xiaomi.passport.utils;

import android.provider.Settings;

import com.xiaomi.accountsdk.account.SdkContext;
import com.xiaomi.accountsdk.utils.g;

public class DeviceIdProvider {

    /** SHA-1 of the device's ANDROID_ID, or null when it is not known. */
    public String getHashedDeviceId() {
        if (SdkContext.getApplicationContext() == null) {
            return null;
        }
        String id = Settings.Secure.getString(SdkContext.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return g.a(id);
    }
}
