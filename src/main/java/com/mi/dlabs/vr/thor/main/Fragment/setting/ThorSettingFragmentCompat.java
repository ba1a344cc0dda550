/*
 * Builds the settings screen from a preference XML resource, wires each switch and row to its
 * behaviour, and records a count statistic for each toggle or tap. onCreatePreferences loads the
 * XML, then initSettingsViews looks up preferences by key, seeds three switches from
 * SettingsPreferences with a default of true, and attaches change listeners. Row taps come through
 * onPreferenceTreeClick, which dispatches on the same key strings and passes any other key to the
 * superclass. Each onResume rewrites the controller row's summary from ControllerSettingManager's
 * paired status, so it is current again whenever the screen comes back into view.
 */
package com.mi.dlabs.vr.thor.main.Fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.preferenceview.MyPreference;
import com.mi.dlabs.component.preferenceview.MySwitchPreference;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity;
import com.mi.dlabs.vr.thor.controller.ControllerSettingManager;
import com.mi.dlabs.vr.vrbiz.event.PushMsgNotifyChangeEvent;

import de.greenrobot.event.EventBus;

public class ThorSettingFragmentCompat extends CommonSettingFragmentCompat {

    /**
     * Switch fields set up in initSettingsViews; mCheckUpdate, mController and mPushMsgNotify,
     * also assigned there, are inherited from the superclass.
     */
    protected MySwitchPreference mDownloadHdVideo;
    protected MySwitchPreference mNetworkNotify;
    protected MySwitchPreference mNotDisturbNotify;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // The XML must be loaded before initSettingsViews, because every findPreference call there
        // looks up a key defined in it; a key missing from the XML gives null and the next call on
        // it throws.
        setPreferencesFromResource(R.xml.thor_settings_preferences, s);

        initSettingsViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the pairing summary is recomputed each
        // time; mController is already set because onCreatePreferences runs during creation,
        // before any resume.
        refreshControllerStatus();
    }


    protected void initSettingsViews() {
        mCheckUpdate = (MyPreference) findPreference("key_settings_check_update_p");
        // The summary shows the app's version name, formatted through the settings_current_version
        // string resource.
        mCheckUpdate.setSummaryText(getString(R.string.settings_current_version,
                CommonUtils.getVersionName(AppContextHolder.getContext())));

        mController = (MyPreference) findPreference("key_settings_controller_p");

        //下载高清视频
        mDownloadHdVideo = (MySwitchPreference) findPreference("key_settings_download_hd_video_p");
        // The switch starts from the value stored under the same key, or true when nothing is
        // stored yet.
        mDownloadHdVideo.setChecked(SettingsPreferences.getSetting(AppContextHolder.getContext(), "key_settings_download_hd_video_p", true));
        // Returning true accepts the new value; the listener only records whether the switch went
        // on or off, and a value that is not a Boolean is still accepted without recording
        // anything.
        mDownloadHdVideo.setOnPreferenceChangeListener((preference, newValue) -> {

            if (newValue != null && newValue instanceof Boolean) {
                if ((Boolean) newValue) {
                    //打开下载高清视频
                    StatisticsHelper.recordEvent("category_stat_count", "key_settings_download_hd_video_on");
                } else {
                    //关闭下载高清视频
                    StatisticsHelper.recordEvent("category_stat_count", "key_settings_download_hd_video_off");
                }
            }

            return true;
        });

        //非WIFI网络时提醒
        mNetworkNotify = (MySwitchPreference) findPreference("key_settings_network_notify_p");
        mNetworkNotify.setChecked(SettingsPreferences.getSetting(AppContextHolder.getContext(), "key_settings_network_notify_p", true));
        mNetworkNotify.setOnPreferenceChangeListener((preference, newValue) -> {

            if (newValue != null && newValue instanceof Boolean) {
                if ((Boolean) newValue) {
                    //非WIFI网络时提醒开启
                    StatisticsHelper.recordEvent("category_stat_count", "key_settings_network_notify_on");
                } else {
                    //非WIFI网络时提醒关闭
                    StatisticsHelper.recordEvent("category_stat_count", "key_settings_network_notify_off");
                }
            }
            return true;
        });


        //推送通知
        mPushMsgNotify = (MySwitchPreference) findPreference("key_settings_push_msg_notify_p");
        mPushMsgNotify.setChecked(SettingsPreferences.getSetting(AppContextHolder.getContext(), "key_settings_push_msg_notify_p", true));
        mPushMsgNotify.setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue != null && newValue instanceof Boolean) {
                if ((Boolean) newValue) {
                    //推送通知选项开启
                    StatisticsHelper.recordEvent("category_stat_count",
                            "key_settings_push_msg_notify_on");
                } else {
                    //推送通知选项关闭
                    StatisticsHelper.recordEvent("category_stat_count",
                            "key_settings_push_msg_notify_off");
                }
            }

            // Posted after the statistic and outside the Boolean check, so every accepted change
            // notifies subscribers of the push setting.
            EventBus.getDefault().post(new PushMsgNotifyChangeEvent());

            return true;
        });

        //免打扰模式
        mNotDisturbNotify = (MySwitchPreference) findPreference("key_settings_not_disturb_p");
        // This listener only records the on or off statistic under the do_not_disturb keys and
        // accepts the change.
        mNotDisturbNotify.setOnPreferenceChangeListener((preference, newValue) -> {

            if (newValue != null && newValue instanceof Boolean) {
                if ((Boolean) newValue) {
                    //免打扰模式选项开启
                    StatisticsHelper.recordEvent("category_stat_count",
                            "key_settings_do_not_disturb_on");
                } else {
                    //免打扰模式选项关闭
                    StatisticsHelper.recordEvent("category_stat_count",
                            "key_settings_do_not_disturb_off");
                }
            }

            return true;
        });
    }


    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // True means the click was handled here; only keys not matched below take the superclass
        // result instead.
        boolean shouldHandle = true;
        if ("key_settings_check_update_p".equals(preference.getKey())) {
            checkUpgrade();
        } else if ("key_settings_controller_p".equals(preference.getKey())) {
            // 打开控制器设置界面
            showControllerSettingActivity();

            StatisticsHelper.recordEvent("category_stat_count", "key_settings_controller_btn");
        } else if ("key_settings_help_p".equals(preference.getKey())) {
            // The help and feedback rows open the same feedback activity but record different
            // statistic keys, so the two entry points are counted separately.
            showFeedbackActivity();
            StatisticsHelper.recordEvent("category_stat_count",
                    "key_settings_help_feedback_btn");
        } else if ("key_settings_feedback_p".equals(preference.getKey())) {
            showFeedbackActivity();
            StatisticsHelper.recordEvent("category_stat_count",
                    "key_settings_feedback_btn");
        } else if ("key_settings_about_p".equals(preference.getKey())) {
            showAboutActivity();
            StatisticsHelper.recordEvent("category_stat_count",
                    "key_settings_about_btn");
        } else {
            shouldHandle = super.onPreferenceTreeClick(preference);
        }
        return shouldHandle;
    }


    private void showControllerSettingActivity() {
        Intent intent = new Intent(getActivity(), ControllerSettingActivity.class);
        intent.putExtra("EXTRA_IS_INIT_PROCESS", false);
        startActivity(intent);
    }


    /**
     * Picks the connected or not-connected string from ControllerSettingManager.getPairedStatus;
     * it relies on mController having been found in initSettingsViews.
     */
    private void refreshControllerStatus() {
        if(ControllerSettingManager.getPairedStatus()) {
            mController.setSummaryText(getString(R.string.controller_connect));
        } else {
            mController.setSummaryText(getString(R.string.controller_not_connect));
        }
    }


}
