/*
 * Builds the settings screen for the v1o device, covering a message-notification switch and
 * entries that open Wi-Fi, controller, device-name, upgrade and pay screens, plus update checking
 * and factory reset. Each handled click usually records a count event as well. A factory reset
 * passes through a confirm dialog driven by a countdown timer, then sends a factoryReset command
 * over the device channel. On success it unbinds the device, removes it from VRBizManager and
 * closes the screen. The shared progressDialog is shown when the command is sent and is closed by
 * showMessage on every result path.
 */
package com.mi.dlabs.vr.thor.settings.v1o;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import android.preference.SwitchPreference;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.command.CommandChannel;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.thor.settings.CommonSettingsActivity;
import com.mi.dlabs.vr.thor.settings.pay.PaySettingActivity;
import com.mi.dlabs.vr.thor.upgrade.activity.V1OSettingsUpgradeActivity;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.PushMsgNotifyChangeEvent;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class V1OSettingsActivity extends CommonSettingsActivity {
    private Preference checkUpdatePreference;
    private SwitchPreference v1oPushMsgNotifyPreference;
    /**
     * Created in initContent, shown by startFactoryReset and dismissed only through showMessage,
     * so it must exist before a reset is started.
     */
    LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initContent() {
        addPreferencesFromResource(R.xml.v1o_settings_activity_preferences);

        // 检查新版本
        checkUpdatePreference = (Preference) findPreference("key_settings_check_update_p");
        checkUpdatePreference.setSummary(getString(R.string.settings_current_version, CommonUtils.getVersionName(this)));

        // 消息通知
        v1oPushMsgNotifyPreference = (SwitchPreference) findPreference("key_settings_v1o_push_msg_notify_p");
        // The stored value is on by default, so the switch starts on for a fresh install.
        v1oPushMsgNotifyPreference.setChecked(SettingsPreferences.getSetting(this, "key_settings_v1o_push_msg_notify_p", true));
        v1oPushMsgNotifyPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // The count event is chosen by the new Boolean value; any value that is not a Boolean
            // is not counted, but the event below is still posted.
            if (newValue != null && newValue instanceof Boolean) {
                if ((Boolean) newValue) {
                    CommonUtils.recordCountEvent("category_stat_count", "key_settings_push_msg_notify_on");
                } else {
                    CommonUtils.recordCountEvent("category_stat_count", "key_settings_push_msg_notify_off");
                }
            }
            // The event is posted on every change, and returning true lets the switch accept and
            // store the new value.
            EventBus.getDefault().post(new PushMsgNotifyChangeEvent());
            return true;
        });

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(getString(R.string.factory_reset_progress_dialog_message));
        // With both cancel paths disabled, neither back nor an outside tap closes the loading
        // dialog, so it stays up until showMessage dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Every key matched here returns true; only an unmatched key takes the base class's
        // result.
        boolean result = true;
        if ("key_settings_network_p".equals(preference.getKey())) {
            startActivity(new Intent(V1OSettingsActivity.this, WifiSettingActivity.class));
            CommonUtils.recordCountEvent("category_stat_count", "key_settings_wifi_btn");
        } else if ("key_settings_controller_p".equals(preference.getKey())) {
            // 控制器设置
            startActivity(new Intent(V1OSettingsActivity.this, V1OControllerSettingActivity.class));
            CommonUtils.recordCountEvent("category_stat_count", "key_settings_controller_btn");

        } else if ("key_settings_device_name_p".equals(preference.getKey())) {
            // 设备名称设置
            Intent intent = new Intent(this, DeviceNameSettingActivity.class);
            intent.putExtra("EXTRA_IS_INIT_PROCESS", false);
            startActivity(intent);
            CommonUtils.recordCountEvent("category_stat_count", "key_settings_device_name_btn");
        } else if ("key_settings_check_update_p".equals(preference.getKey())) {
            // 检查新版本
            checkUpgrade();
            CommonUtils.recordCountEvent("category_stat_count", "key_settings_check_upgrade_btn");
        } else if ("key_settings_v1o_upgrade_p".equals(preference.getKey())) {
            // v1o升级
            startActivity(new Intent(V1OSettingsActivity.this, V1OSettingsUpgradeActivity.class));
        } else if ("key_settings_pay_p".equals(preference.getKey())) {
            // 充值包月
            Intent intent = new Intent(this, PaySettingActivity.class);
            startActivity(intent);
            CommonUtils.recordCountEvent("category_stat_count", "key_settings_pay_btn");

        }else if ("key_settings_factory_reset_p".equals(preference.getKey())) {
            // 恢复出厂设置
            MyAlertDialog myDialog = new MyAlertDialog.Builder(this)
                    .setTitle(R.string.factory_reset_dialog_title)
                    .setMessage(R.string.factory_reset_dialog_message)
                    .setPositiveButton(R.string.confirm_yes, (dialog, which) -> startFactoryReset())
                    .setNegativeButton(R.string.confirm_no, null)
                    .setCancelable(false)
                    .create();
            // The confirm dialog goes to a timer with a 5000 ms total and a 1000 ms interval, or
            // five intervals; only the positive button leads to startFactoryReset.
            FactoryResetCountDownTimer factoryResetCountDownTimer = new FactoryResetCountDownTimer
                    (this, 5000L, 1000L, myDialog);
            factoryResetCountDownTimer.start();
            CommonUtils.recordCountEvent("category_stat_count", "key_settings_factory_reset_btn");
        } else {
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return result;
    }

    // Sends the factory reset command to the current device; once it succeeds the device is unbound and removed
    private void startFactoryReset() {
        // Nothing happens unless the command channel is connected, so with no connection neither
        // the progress dialog nor any message appears.
        if (CommandChannel.isConnected()) {
            progressDialog.display();
            final DeviceRecord device = VRBizManager.getInstance2().getCurrentDevice();
            // When no current device exists, an empty id is sent instead of null.
            String deviceId = device != null ? device.getDeviceId() : "";
            String command = CommonVideoOperations.buildChannelKey("factoryReset", (List) null);
            // An empty channel key gives a null command list, which Gson turns into the text null
            // rather than skipping the send.
            VRCommandList commandList = TextUtils.isEmpty(command) ? null : CommonVideoOperations.buildCommandList(command, true);
            String commandListJson = new GsonBuilder().disableHtmlEscaping().create().toJson(commandList);
            // The same factoryReset key is built again and passed as both command-text arguments
            // of the query.
            String commandText = CommonVideoOperations.buildChannelKey("factoryReset", (List) null);
            // The reply is parsed as VRChannelUpStreamValue; the ONE_SECOND_MILLIS and 60
            // arguments are passed to the query unchanged.
            IronmanChannelQuery.queryDataForSingleCommand(deviceId, commandListJson, commandText, commandText, Timeouts.ONE_SECOND_MILLIS, 60,
                    VRChannelUpStreamValue.class, (success, response, value) -> {
                        // A failed query shows the offline message. A successful response carrying
                        // a value is examined further, and anything else, such as a null response
                        // or value, shows the generic failure.
                        if (!success) {
                            showMessage(R.string.set_dev_mode_failed_offline);
                        } else if (response != null && response.isSuccess() && value != null) {
                            if (value.isSuccess()) {
                                // The captured device is unbound by id, using an empty id if it
                                // was null. Only a successful unbind response removes it locally,
                                // shows success and finishes this activity, while a failed unbind
                                // leaves the device in place.
                                CommonUtils.unbindDevice(device != null ? device.getDeviceId() : "", (unbindResponse, info) -> {
                                    if (unbindResponse != null && unbindResponse.isSuccess()) {
                                        VRBizManager.getInstance2().removeDevice(device);
                                        showMessage(R.string.factory_reset_succeed);
                                        finish();
                                    } else {
                                        showMessage(R.string.factory_reset_unbind_failed);
                                    }
                                });
                            } else if (value.code == -8) {
                                showMessage(R.string.send_command_not_init);
                            } else if (value.code == -2) {
                                showMessage(R.string.send_command_not_login);
                            } else {
                                showMessage(R.string.factory_reset_failed);
                            }
                        } else {
                            showMessage(R.string.factory_reset_failed);
                        }
                    });
        }
    }

    private void showMessage(int what) {
        // Dismissing and toasting are posted to the main handler rather than run inline, so each
        // result path, including the unbind callback, closes the progress dialog before its
        // message shows.
        AppContextHolder.getMainHandler().post(() -> {
            progressDialog.dismiss();
            Toast.makeText(AppContextHolder.getContext(), what, Toast.LENGTH_SHORT).show();
        });
    }
    @Override
    public final void setShowUpgradeDot(boolean flag) {
        // True shows the red upgrade tag on the update entry, and false clears its icon.
        if (flag) {
            checkUpdatePreference.setIcon(R.drawable.upgrade_red_tag);
        } else {
            checkUpdatePreference.setIcon(null);
        }
    }
    /**
     * Launches this screen from any Context with an explicit intent and no extras.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, V1OSettingsActivity.class));
    }
}
