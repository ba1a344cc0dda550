/*
 * Preference screen built from an XML resource. It shows the app version on the check-update entry
 * and loads two notification switches from stored settings, each defaulting to on. A click on
 * check-update asks the upgrade checker for its state, and handleUpgradeState turns that state
 * into a toast or dialog. A click on about records a count event and opens the about screen.
 */
package com.mi.dlabs.vr.thor.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;

import com.mi.dlabs.base.app.AppContextHolder;
import android.preference.SwitchPreference;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.upgrade.RemoteUpgradeChecker;
import com.mi.dlabs.vr.vrbiz.ui.basefragment.BasePreferenceFragment;

public class CommonSettingFragment extends BasePreferenceFragment {
    private Preference checkUpdatePref;
    private SwitchPreference pushNotifyPref;
    private SwitchPreference networkNotifyPref;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.common_setings);
        // Keys must match those declared in the XML resource, or findPreference returns null and
        // the calls below fail.
        checkUpdatePref = (Preference) findPreference("key_settings_check_update_p");
        checkUpdatePref.setSummary(getString(R.string.setting_upgrade_version, com.bumptech.glide.CommonUtils.getVersionName(AppContextHolder.getContext())));
        pushNotifyPref = (SwitchPreference) findPreference("key_settings_push_msg_notify_p");
        // The stored setting under the same key sets the switch, defaulting to on when nothing is
        // stored.
        pushNotifyPref.setChecked(SettingsPreferences.getSetting(getActivity(), "key_settings_push_msg_notify_p", true));
        networkNotifyPref = (SwitchPreference) findPreference("key_settings_network_notify_p");
        networkNotifyPref.setChecked(SettingsPreferences.getSetting(getActivity(), "key_settings_network_notify_p", true));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if ("key_settings_check_update_p".equals(preference.getKey())) {
            // Returns true to mark the click as handled, so the base class does not see it. The
            // about entry falls through to the base class.
            RemoteUpgradeChecker.getInstance().checkUpdate(state -> handleUpgradeState(this, state));
            return true;
        } else if ("key_settings_about_p".equals(preference.getKey())) {
            com.bumptech.glide.CommonUtils.recordCountEvent("category_stat_count", "key_settings_about_btn");
            Intent intent = new Intent(getActivity(), ThorAboutActivity.class);
            getActivity().startActivity(intent);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps the checker state: 1 gives a checking toast, 2 a downloading toast, 4 the install
     * dialog, and 5 or 6 the upgrade dialog. Any other state, 3 included, gives the no-upgrade
     * toast. Dialogs use the fragment's activity as their context.
     */
    static void handleUpgradeState(CommonSettingFragment fragment, int state) {
        switch (state) {
            case 1:
                AppHelper.showToastRes(R.string.is_check_upgrading);
                break;
            case 2:
                AppHelper.showToastRes(R.string.is_downloading_and_wait_with_dot);
                break;
            case 4:
                RemoteUpgradeChecker.getInstance().showInstallDialog(fragment.getActivity());
                break;
            case 5:
            case 6:
                RemoteUpgradeChecker.getInstance().showUpgradeDialog(fragment.getActivity());
                break;
            default:
                AppHelper.showToastRes(R.string.no_upgrading);
                break;
        }
    }
}
