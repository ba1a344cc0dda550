/*
 * Builds a settings screen from the thor_settings_activity_preferences XML, showing the app
 * version on the update entry and setting three switches from stored settings, each on by default,
 * with their own change listeners. The do-not-disturb switch gets only a listener at setup and has
 * its checked state reread on every resume. Clicks on the update and controller entries are
 * handled here, and all other clicks go to the base class. onResume and setShowUpgradeDot use
 * fields that initContent assigns, so they depend on initContent having run first.
 */
package com.mi.dlabs.vr.thor.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import android.preference.SwitchPreference;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity;

public class ThorSettingsActivity extends CommonSettingsActivity {
    private Preference checkUpdatePreference;
    private SwitchPreference downloadHdVideoPreference;
    private SwitchPreference networkNotifyPreference;
    private SwitchPreference pushMsgNotifyPreference;
    private SwitchPreference notDisturbPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initContent() {
        addPreferencesFromResource(R.xml.thor_settings_activity_preferences);

        // 检查新版本
        checkUpdatePreference = (Preference) findPreference("key_settings_check_update_p");
        // The summary is the settings_current_version string resource formatted with the version
        // name CommonUtils reports for this context.
        checkUpdatePreference.setSummary(getString(R.string.settings_current_version, CommonUtils.getVersionName(this)));

        downloadHdVideoPreference = (SwitchPreference) findPreference("key_settings_download_hd_video_p");
        // The default of true means the switch shows as on when nothing has been stored under this
        // key yet.
        downloadHdVideoPreference.setChecked(SettingsPreferences.getSetting(this, "key_settings_download_hd_video_p", true));
        downloadHdVideoPreference.setOnPreferenceChangeListener(new DownloadHdVideoChangeListener(this));

        // 非WIFI环境吐司提示
        networkNotifyPreference = (SwitchPreference) findPreference("key_settings_network_notify_p");
        networkNotifyPreference.setChecked(SettingsPreferences.getSetting(this, "key_settings_network_notify_p", true));
        networkNotifyPreference.setOnPreferenceChangeListener(new NetworkNotifyChangeListener(this));

        pushMsgNotifyPreference = (SwitchPreference) findPreference("key_settings_push_msg_notify_p");
        pushMsgNotifyPreference.setChecked(SettingsPreferences.getSetting(this, "key_settings_push_msg_notify_p", true));
        pushMsgNotifyPreference.setOnPreferenceChangeListener(new PushMsgNotifyChangeListener(this));

        // 勿扰模式
        notDisturbPreference = (SwitchPreference) findPreference("key_settings_not_disturb_p");
        // Only the listener is attached here; the checked state of this switch is set in onResume
        // instead.
        notDisturbPreference.setOnPreferenceChangeListener(new NotDisturbChangeListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the stored value on each resume keeps the switch in step with the setting
        // whenever the screen returns to the front, not only at creation; it is on by default.
        notDisturbPreference.setChecked(SettingsPreferences.getSetting(this, "key_settings_not_disturb_p", true));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The two keys handled below report the click as consumed with true, and any other key
        // returns whatever the base class decides.
        boolean pResult = true;
        if ("key_settings_check_update_p".equals(preference.getKey())) {
            // 检查新版本
            checkUpgrade();
        }else if ("key_settings_controller_p".equals(preference.getKey())) {
            // 控制器设置
            Intent intent = new Intent(this, ControllerSettingActivity.class);
            intent.putExtra("EXTRA_IS_INIT_PROCESS", false);
            startActivity(intent);
            // The count event is recorded after the controller screen is launched, so each tap on
            // this entry is counted once.
            CommonUtils.recordCountEvent("category_stat_count", "key_settings_controller_btn");
        } else {
            pResult = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return pResult;
    }

    @Override
    public final void setShowUpgradeDot(boolean flag) {
        // True puts the red upgrade tag on the update entry, and false removes any icon.
        if (flag) {
            checkUpdatePreference.setIcon(R.drawable.upgrade_red_tag);
        } else {
            checkUpdatePreference.setIcon(null);
        }
    }
    /**
     * Launches this screen from any Context through a plain explicit intent with no extras.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, ThorSettingsActivity.class));
    }
}
