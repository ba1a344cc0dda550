/*
 * Fragment form of the settings screen, loading v1_settings and reading the HD-video switch from
 * stored settings once at creation. The do-not-disturb switch is refreshed from its stored value
 * on every resume, with on as the default. It attaches no change listeners, and every click is
 * passed to the base class, with taps on the controller entry also counted first.
 */
package com.mi.dlabs.vr.thor.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import android.preference.SwitchPreference;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.basefragment.BasePreferenceFragment;

public class V1SettingFragment extends BasePreferenceFragment {
    private SwitchPreference downloadHdVideoPreference;
    private SwitchPreference notDisturbPreference;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.v1_settings);

        downloadHdVideoPreference = (SwitchPreference) findPreference("key_settings_download_hd_video_p");
        // getActivity() serves as the context for the lookup, and the switch is on when nothing is
        // stored.
        downloadHdVideoPreference.setChecked(SettingsPreferences.getSetting(getActivity(), "key_settings_download_hd_video_p", true));

        // 勿扰模式
        notDisturbPreference = (SwitchPreference) findPreference("key_settings_not_disturb_p");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This relies on notDisturbPreference having been found in onCreate, which runs before
        // onResume.
        notDisturbPreference.setChecked(SettingsPreferences.getSetting(getActivity(), "key_settings_not_disturb_p", true));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // This branch only records a count event and does not consume the click, so the base class
        // still handles it below.
        if ("key_settings_controller_p".equals(preference.getKey())) {
            // 控制器设置
            CommonUtils.recordCountEvent("category_stat_count", "key_settings_controller_btn");
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
