package com.mi.dlabs.vr.thor.settings;

import android.preference.Preference;

import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

/**
 * Change listener of ThorSettingsActivity for the non-Wi-Fi network notice switch. A Boolean value is counted
 * on or off; the change is always accepted.
 */
final class NetworkNotifyChangeListener implements Preference.OnPreferenceChangeListener {
    NetworkNotifyChangeListener(ThorSettingsActivity activity) {
        // The screen is named by the caller; the listener needs nothing of it.
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (newValue instanceof Boolean) {
            if ((Boolean) newValue) {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_network_notify_on");
            } else {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_network_notify_off");
            }
        }
        return true;
    }
}
