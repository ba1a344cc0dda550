package com.mi.dlabs.vr.thor.settings;

import android.preference.Preference;

import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

/**
 * Change listener of ThorSettingsActivity for the do-not-disturb switch. A Boolean value is counted
 * on or off; the change is always accepted.
 */
final class NotDisturbChangeListener implements Preference.OnPreferenceChangeListener {
    NotDisturbChangeListener(ThorSettingsActivity activity) {
        // The screen is named by the caller; the listener needs nothing of it.
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (newValue instanceof Boolean) {
            if ((Boolean) newValue) {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_do_not_disturb_on");
            } else {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_do_not_disturb_off");
            }
        }
        return true;
    }
}
