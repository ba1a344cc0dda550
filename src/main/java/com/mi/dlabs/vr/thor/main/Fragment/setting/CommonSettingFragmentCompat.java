/*
 * Builds the main settings screen from a preference XML resource, filling in the version summary,
 * a push-notification switch and click handlers for the upgrade check, help, feedback and about
 * entries. PreferenceFragmentCompat calls onCreatePreferences from onCreate, which runs before
 * onCreateView, so the preference fields are set by the time handlePendingViews hands this
 * fragment to the upgrade checker singleton. Each handled click records a counting statistic, and
 * every push-switch change posts a PushMsgNotifyChangeEvent on the default EventBus. Subclasses
 * can override the protected show and check methods to change what each entry does.
 */
package com.mi.dlabs.vr.thor.main.Fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.preferenceview.MyPreference;
import com.mi.dlabs.component.preferenceview.MySwitchPreference;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.settings.feedback.FeedbackActivity;
import com.mi.dlabs.vr.thor.upgrade.RemoteUpgradeChecker;
import com.mi.dlabs.vr.vrbiz.event.PushMsgNotifyChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * 主页Setting Fragment
 */

public class CommonSettingFragmentCompat extends PreferenceFragmentCompat {

    protected MyPreference mCheckUpdate;
    protected MyPreference mController;
    protected MySwitchPreference mPushMsgNotify;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Runs before the view is built; relies on the preferences already being inflated, since
        // setTitleTagVisibility dereferences mCheckUpdate.
        handlePendingViews();
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.common_setings_preferences, rootKey);
        // Must follow setPreferencesFromResource, because findPreference returns entries only
        // after the XML has been inflated.
        initSettingsViews();
    }

    private void initSettingsViews() {
        mCheckUpdate = (MyPreference) findPreference("key_settings_check_update_p");
        String versionName = CommonUtils.getVersionName(AppContextHolder.getContext());
        mCheckUpdate.setSummaryText(getString(R.string.settings_current_version, versionName));


        mPushMsgNotify = (MySwitchPreference) findPreference("key_settings_v1o_push_msg_notify_p");
        // Initial switch state is read under the same key as the preference, defaulting to on when
        // nothing is stored.
        mPushMsgNotify.setChecked(SettingsPreferences.getSetting(AppContextHolder.getContext(), "key_settings_v1o_push_msg_notify_p", true));
        mPushMsgNotify.setOnPreferenceChangeListener((preference, o) -> {
            // A null or non-Boolean value skips the statistic but still falls through to post the
            // change event.
            if (o != null && o instanceof Boolean) {
                if ((Boolean) o) {
                    StatisticsHelper.recordEvent("category_stat_count", "key_settings_push_msg_notify_on");
                } else {
                    StatisticsHelper.recordEvent("category_stat_count", "key_settings_push_msg_notify_off");
                }
            }
            EventBus.getDefault().post(new PushMsgNotifyChangeEvent());
            // Returning true accepts the change, so the switch keeps the new checked state.
            return true;
        });
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Each of the four recognised keys counts as consumed; any other key is left to the base
        // class.
        boolean bRet = true;
        if ("key_settings_check_update_p".equals(preference.getKey())) {
            checkUpgrade();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_check_upgrade_btn");
        } else if ("key_settings_help_p".equals(preference.getKey())) {
            showHelpActivity();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_help_feedback_btn");
        } else if ("key_settings_feedback_p".equals(preference.getKey())) {
            showFeedbackActivity();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_feedback_btn");
        } else if ("key_settings_about_p".equals(preference.getKey())) {
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_about_btn");
            showAboutActivity();
        } else {
            bRet = super.onPreferenceTreeClick(preference);
        }
        return bRet;
    }

    protected void handlePendingViews() {
        RemoteUpgradeChecker.getInstance().handleRedPointOperation(this);
    }

    protected void showHelpActivity() {
        Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.webview");
        // The help page URL is passed through AppConfig.pointed before being sent to the webview
        // activity.
        String url = AppConfig.pointed("http://bbs.forum.example/t-35591989");
        intent.putExtra("EXTRA_WEBVIEW_URL", url);
        intent.putExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", true);
        intent.putExtra("EXTRA_TITLE", getString(R.string.about_feedback_and_help));
        // Limits the implicit webview action to this app's own package, so only an activity in
        // this app receives it.
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        startActivity(intent);
    }

    protected void showFeedbackActivity() {
        Intent intent = new Intent(getContext(), FeedbackActivity.class);
        getContext().startActivity(intent);
    }

    protected void showAboutActivity() {
        startActivity(new Intent("com.mi.dlabs.vr.vrbiz.intent.action.about.thor"));
    }

    protected void checkUpgrade() {
        // The upgrade check starts only when checkNetworkAndNotify returns true.
        if (AppHelper.checkNetworkAndNotify()) {
            RemoteUpgradeChecker.getInstance().checkUpdate(status -> {
                switch (status) {
                    case 1:
                        AppHelper.showToastRes(R.string.is_check_upgrading);
                        break;
                    case 2:
                        AppHelper.showToastRes(R.string.is_downloading_and_wait_with_dot);
                        break;
                    case 4:
                        RemoteUpgradeChecker.getInstance().showInstallDialog(getActivity());
                        break;
                    case 5:
                    // Statuses 5 and 6 both lead to the upgrade dialog; any unlisted status, such
                    // as 0 or 3, falls to the default toast.
                    case 6:
                        RemoteUpgradeChecker.getInstance().showUpgradeDialog(getActivity());
                        break;
                    default:
                        AppHelper.showToastRes(R.string.no_upgrading);
                }
            });
        }
    }

    public void setTitleTagVisibility(boolean visibility) {
        if (visibility) {
            // Shows the red tag at the end of the update entry with a padding of 24; passing 0 and
            // 0 below removes it.
            mCheckUpdate.setEndDrawableWithPadding(R.drawable.upgrade_red_tag, 24);
        } else {
            mCheckUpdate.setEndDrawableWithPadding(0, 0);
        }
    }
}
