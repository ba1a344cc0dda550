/*
 * Drives the headset settings screen: it builds the preference list from XML, routes each row
 * click by preference key to an activity or action, and logs a statistics event for all but the
 * upgrade row. Device-info events on the EventBus update the network row with the Wi-Fi SSID.
 * Factory reset runs a confirm dialog with a countdown, then a remote command over a channel
 * query, then a server unbind. The shared loading dialog is shown when the command starts and is
 * dismissed by dismissAndShowToast on every result. initSettingsViews must run before any click or
 * event, since it sets mNetwork and mDialog, which later code dereferences.
 */
package com.mi.dlabs.vr.thor.main.Fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.preference.Preference;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.component.preferenceview.MyPreference;
import com.mi.dlabs.component.preferenceview.MySwitchPreference;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.constants.ThorConstants;
import com.mi.dlabs.vr.thor.settings.pay.PaySettingActivity;
import com.mi.dlabs.vr.thor.settings.v1o.DeviceNameSettingActivity;
import com.mi.dlabs.vr.thor.settings.v1o.V1OControllerSettingActivity;
import com.mi.dlabs.vr.thor.settings.v1o.WifiSettingActivity;
import com.mi.dlabs.vr.thor.upgrade.activity.V1OSettingsUpgradeActivity;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.DeviceInfoLoadedEvent;
import com.mi.dlabs.vr.vrbiz.event.PushMsgNotifyChangeEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Settings screen for the V1O device, layered on the shared settings fragment for the update,
 * push-switch and help rows.
 */
public class IronmanSettingFragmentCompat extends CommonSettingFragmentCompat {

    /**
     * Network row; its summary becomes the SSID carried by a DeviceInfoLoadedEvent that matches
     * the current id.
     */
    protected MyPreference mNetwork;

    /**
     * Countdown started by the most recent showFactoryResetDialog call, kept so onDestroy can
     * cancel it; null until the first reset dialog.
     */
    private CountDownTimer mFactoryResetTimer;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.v1o_settings_preferences, rootKey);

        initSettingsViews();

        // The check avoids registering the same subscriber twice if preferences are created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running would reach the destroyed fragment's resources.
        if (mFactoryResetTimer != null) {
            mFactoryResetTimer.cancel();
        }
        // Unregistering stops event delivery to a fragment whose views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initSettingsViews() {
        mCheckUpdate = (MyPreference) findPreference("key_settings_check_update_p");
        mCheckUpdate.setSummaryText(getString(R.string.settings_current_version, CommonUtils.getVersionName(AppContextHolder.getContext())));

        mNetwork = (MyPreference) findPreference("key_settings_network_p");

        mPushMsgNotify = (MySwitchPreference) findPreference("key_settings_v1o_push_msg_notify_p");
        // A missing stored value counts as enabled.
        mPushMsgNotify.setChecked(SettingsPreferences.getSetting(AppContextHolder.getContext(), "key_settings_v1o_push_msg_notify_p", true));
        // Returning true accepts the toggle; the on/off statistic is recorded only for a Boolean
        // value, but the change event is posted in every case.
        mPushMsgNotify.setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue != null && newValue instanceof Boolean) {
                if ((Boolean) newValue) {
                    StatisticsHelper.recordEvent("category_stat_count", "key_settings_push_msg_notify_on");
                } else {
                    StatisticsHelper.recordEvent("category_stat_count", "key_settings_push_msg_notify_off");
                }
            }
            EventBus.getDefault().post(new PushMsgNotifyChangeEvent());
            return true;
        });

        // Built once here and reused by every factory-reset attempt; cancelable by back, but not
        // by a touch outside.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setMessage(getString(R.string.factory_reset_progress_dialog_message));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Each handled key returns true to mark the click consumed; any other key is passed to the
        // parent and its result returned.
        String key = preference.getKey();
        if ("key_settings_network_p".equals(key)) {
            showWifiSettingActivity();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_wifi_btn");
        } else if ("key_settings_controller_p".equals(key)) {
            showControllerSettingActivity();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_controller_btn");
        } else if ("key_settings_device_name_p".equals(key)) {
            showDeviceNameSettingActivity();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_device_name_btn");
        } else if ("key_settings_check_update_p".equals(key)) {
            checkUpgrade();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_check_upgrade_btn");
        } else if ("key_settings_v1o_upgrade_p".equals(key)) {
            showUpgradeActivity();
        } else if ("key_settings_pay_p".equals(key)) {
            showPaySettingActivity();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_pay_btn");
        } else if ("key_settings_factory_reset_p".equals(key)) {
            showFactoryResetDialog();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_factory_reset_btn");
        } else if ("key_settings_help_p".equals(key)) {
            showHelpActivity();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_help_feedback_btn");
        } else if ("key_settings_feedback_p".equals(key)) {
            showFeedbackActivity();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_feedback_btn");
        } else if ("key_settings_about_p".equals(key)) {
            showAboutActivity();
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_about_btn");
        } else {
            return super.onPreferenceTreeClick(preference);
        }
        return true;
    }

    /**
     * EventBus calls this on the main thread; events missing the device info or id are ignored,
     * and only one whose id equals getUserId() updates the row.
     */
    public void onEventMainThread(DeviceInfoLoadedEvent event) {
        if (event == null || event.deviceInfo == null || event.deviceId == null) {
            return;
        }
        String currentDeviceId = VRBizManager.getInstance2().getUserId();
        if (event.deviceId.equals(currentDeviceId)) {
            String deviceName = event.deviceInfo.wifiSsid;
            // The SSID arrives quoted, e.g. "\"HomeNet\"" (9 chars) gives substring(1, 8) =
            // HomeNet; the length check keeps the indices valid, and a two-char value yields an
            // empty summary.
            if (!TextUtils.isEmpty(deviceName) && deviceName.length() >= 2) {
                // strip the surrounding quote characters
                mNetwork.setSummaryText(deviceName.substring(1, deviceName.length() - 1));
            }
        }
    }

    private void showControllerSettingActivity() {
        Intent intent = new Intent(getActivity(), V1OControllerSettingActivity.class);
        startActivity(intent);
    }

    private void showDeviceNameSettingActivity() {
        Intent intent = new Intent(getActivity(), DeviceNameSettingActivity.class);
        intent.putExtra("EXTRA_IS_INIT_PROCESS", false);
        startActivity(intent);
    }

    private void showPaySettingActivity() {
        Intent intent = new Intent(getActivity(), PaySettingActivity.class);
        startActivity(intent);
    }

    private void showWifiSettingActivity() {
        Intent intent = new Intent(getActivity(), WifiSettingActivity.class);
        startActivity(intent);
    }

    private void showUpgradeActivity() {
        Intent intent = new Intent(getActivity(), V1OSettingsUpgradeActivity.class);
        startActivity(intent);
    }

    private void showFactoryResetDialog() {
        // The positive button resets only if the network check passes; the negative button just
        // closes, and the dialog cannot be dismissed with back.
        final MyAlertDialog dialog = new MyAlertDialog.Builder(getActivity())
                .setTitle(R.string.factory_reset_dialog_title)
                .setMessage(R.string.factory_reset_dialog_message)
                .setPositiveButton(R.string.confirm_yes, (dialog1, which) -> {
                    if (AppHelper.checkNetworkAndNotify()) {
                        doFactoryReset();
                    }
                })
                .setNegativeButton(R.string.confirm_no, null)
                .setCancelable(false)
                .show();

        // keep the confirm button disabled for a few seconds
        final long total = 5 * 1000;
        // Ticks every second for 5 s: the first tick near 4995 ms shows 4995/1000+1 = 5 and the
        // last near 995 ms shows 1, while the button stays unclickable with the pressed
        // background.
        mFactoryResetTimer = new CountDownTimer(total, 1000) {
            public void onTick(long millisUntilFinished) {
                TextView btn = dialog.getButton(-2);
                if (btn != null) {
                    btn.setText(getString(R.string.confirm_yes) + " (" + (millisUntilFinished / 1000 + 1) + ")");
                    btn.setBackground(getResources().getDrawable(R.drawable.button_3_pressed));
                    btn.setClickable(false);
                }
            }

            // Restores the plain label, normal background and clickability once the 5 s have
            // passed.
            public void onFinish() {
                TextView btn = dialog.getButton(-2);
                if (btn != null) {
                    btn.setText(getString(R.string.confirm_yes));
                    btn.setBackground(getResources().getDrawable(R.drawable.button_3));
                    btn.setClickable(true);
                }
            }
        }.start();
    }

    private void doFactoryReset() {
        // The loading dialog stays up through the command and any unbind until dismissAndShowToast
        // runs.
        mDialog.display();
        final DeviceRecord deviceRecord = VRBizManager.getInstance2().getCurrentDevice();
        // With no current device, an empty id is sent.
        String deviceId = deviceRecord != null ? deviceRecord.getDeviceId() : "";
        List params = null;
        String channelKey = CommonVideoOperations.buildChannelKey(
                "factoryReset",
                params);
        VRCommandList commandList = null;
        // If the key is empty, commandList stays null and Gson writes the JSON literal null as the
        // payload.
        if (!TextUtils.isEmpty(channelKey)) {
            commandList = CommonVideoOperations.buildCommandList(channelKey, true);
        }
        // Disabling HTML escaping keeps characters such as <, > and = literal in the sent JSON.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String data = gson.toJson(commandList);

        // The same key is built again and used as both the source and target channel id.
        String cmd = CommonVideoOperations.buildChannelKey(
                "factoryReset",
                params);
        String sourceChanneId = cmd;
        String targetChanneId = cmd;
        // A false status shows the offline message; a successful response with a successful value
        // goes on to unbind; anything else ends in a failure toast.
        IronmanChannelQuery.queryWithDeviceInfo(deviceId, data, sourceChanneId, targetChanneId, ThorConstants.RETRY_TIME_INTERVAL, 60, VRChannelUpStreamValue.class,
                (status, response, value) -> {
                    if (!status) {
                        dismissAndShowToast(R.string.set_dev_mode_failed_offline);
                    } else if (response != null && response.isSuccess() && value != null) {
                        if (value.isSuccess()) {
                            unbindDevice(deviceRecord);
                        } else {
                            // -8 and -2 map to the not-initialised and not-logged-in messages; any
                            // other code gets the generic reset failure.
                            int code = value.code;
                            if (code == -8) {
                                dismissAndShowToast(R.string.send_command_not_init);
                            } else if (code == -2) {
                                dismissAndShowToast(R.string.send_command_not_login);
                            } else {
                                dismissAndShowToast(R.string.factory_reset_failed);
                            }
                        }
                    } else {
                        dismissAndShowToast(R.string.factory_reset_failed);
                    }
                });

    }

    /**
     * The local device record is removed only after the server confirms the unbind, so a failed
     * unbind leaves it in place and shows its own message.
     */
    private void unbindDevice(final DeviceRecord deviceRecord) {
        String deviceId = deviceRecord != null ? deviceRecord.getDeviceId() : "";
        CommonUtils.unbindDevice(deviceId, (response, error) -> {
            VRBaseResponse r = (VRBaseResponse) response;
            if (r != null && r.isSuccess()) {
                VRBizManager.getInstance2().removeDevice(deviceRecord);
                dismissAndShowToast(R.string.factory_reset_succeed);
            } else {
                dismissAndShowToast(R.string.factory_reset_unbind_failed);
            }
        });
    }

    /**
     * Posting to the main handler runs the dismiss and toast on the main thread, whatever thread
     * the query or unbind callback uses.
     */
    private void dismissAndShowToast(final int resid) {
        AppContextHolder.getMainHandler().post(() -> {
            mDialog.dismiss();
            Toast.makeText(AppContextHolder.getContext(), resid, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Progress dialog shared by doFactoryReset and dismissAndShowToast; set in initSettingsViews.
     */
    protected LoadingDialog mDialog;

    private static final int RETRY_TIMES = 60;
}
