package com.mi.dlabs.vr.thor.settings;

import android.preference.Preference;

import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

/**
 * Change listener of ThorSettingsActivity for the download-HD-video switch. A Boolean value is counted
 * on or off; the change is always accepted.
 */
final class DownloadHdVideoChangeListener implements Preference.OnPreferenceChangeListener {
    DownloadHdVideoChangeListener(ThorSettingsActivity activity) {
        // The screen is named by the caller; the listener needs nothing of it.
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (newValue instanceof Boolean) {
            if ((Boolean) newValue) {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_download_hd_video_on");
            } else {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_download_hd_video_off");
            }
        }
        return true;
    }
}
