/*
 * Turns changes to registered boolean preferences into statistics events. On each change it looks
 * up the key in SettingsRegistry.entries and records the entry's category with its on or off
 * value, depending on the new boolean.
 */
package com.mi.dlabs.vr.vrbiz.settings;

import android.content.SharedPreferences;

import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

/**
 * <pre>
 *     desc:settings change listener
 * </pre>
 */
final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener{
    private SettingsChangeListener() {
    }

    /**
     * Single shared instance. The static reference keeps it reachable, since SharedPreferences
     * holds its change listeners weakly.
     */
    private static final SettingsChangeListener instance = new SettingsChangeListener();
    public static SettingsChangeListener getInstance() {
        return instance;
    }


    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if( ! sharedPreferences.contains(key)) {
            return;
        }

        if( ! SettingsRegistry.entries.containsKey(key)) {
            return;
        }

        // A non-boolean value under a registered key makes getBoolean throw ClassCastException,
        // which ends up here.
        try {
            SettingEntry entry = SettingsRegistry.entries.get(key);
            boolean on = sharedPreferences.getBoolean(key, false);
            String statValue = on ? entry.onValue : entry.offValue;
            StatisticsHelper.recordEvent(entry.category, statValue);
        } catch (Exception e) {
            // statistics failures are ignored
        }
    }

}
