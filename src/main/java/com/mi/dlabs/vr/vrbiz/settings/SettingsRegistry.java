/*
 * Declares which boolean settings are tracked for statistics and hooks the tracking listener into
 * the default SharedPreferences. registerSettings fills the package-visible entries map, which
 * SettingsChangeListener reads on every change. It must run once the app context is available.
 */
package com.mi.dlabs.vr.vrbiz.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mi.dlabs.base.app.AppContextHolder;
import java.util.HashMap;
import java.util.Map;

public final class SettingsRegistry {
    static Map<String, SettingEntry> entries = new HashMap<>();

    /**
     * Entries are added before the listener is registered, so the first change already finds its
     * key. Calling this again replaces the same four entries.
     */
    public static void  registerSettings() {
        addEntry("key_settings_download_hd_video_p", "category_stat_count", "key_settings_download_hd_video_on", "key_settings_download_hd_video_off");
        addEntry("key_settings_network_notify_p", "category_stat_count", "key_settings_network_notify_on", "key_settings_network_notify_off");
        addEntry("key_settings_push_msg_notify_p", "category_stat_count", "key_settings_push_msg_notify_on", "key_settings_push_msg_notify_off");
        addEntry("key_settings_not_disturb_p", "category_stat_count", "key_settings_do_not_disturb_on", "key_settings_do_not_disturb_off");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
        sp.registerOnSharedPreferenceChangeListener(SettingsChangeListener.getInstance());
    }

    /**
     * A later call with the same key replaces the earlier entry.
     */
    private static void addEntry(String key, String category, String on, String off) {
        SettingEntry entry = new SettingEntry();
        entry.category = category;
        entry.offValue = off;
        entry.onValue = on;
        entries.put(key, entry);
    }
}
