/*
 * Maps a device record to a problem status and shows an alert dialog that prompts the user to
 * resolve it. handleDeviceInfo classifies the record: type 2 by the controller's paired status,
 * and type 3 by the online, login and account status that DeviceInfoManager keeps for that device
 * id. refreshViews then shows the dialog for that status, or dismisses any showing dialog when the
 * status is NONE. A dialog that is already showing is left in place rather than replaced. The
 * handler holds its Activity until clear(), so handleDeviceInfo should not be called after
 * clear().
 */
package com.mi.dlabs.vr.thor.device;

import android.app.Activity;
import android.content.Intent;

import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity;
import com.mi.dlabs.vr.thor.controller.ControllerSettingManager;
import com.mi.dlabs.vr.thor.init.v1o.V1OInitActivity;
import com.mi.dlabs.vr.thor.settings.v1o.AccountSettingActivity;
import com.mi.dlabs.vr.thor.settings.v1o.WifiSettingActivity;
import com.mi.dlabs.vr.thor.upgrade.activity.V1OSettingsUpgradeActivity;
import com.mi.dlabs.vr.vrbiz.device.DeviceInfoManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.device.DeviceStatus;

public class ThorDeviceInfoHandler {

    private Activity mContext;
    private MyAlertDialog mDialog;

    /**
     * Holds the last classification between calls. A record whose type is neither 2 nor 3 leaves
     * it unchanged, and refreshViews then re-applies the old status.
     */
    private STATUS mStatus = STATUS.NONE;

    enum STATUS {
        OFFLINE, NOT_LOGIN, TOKEN_EXPIRED, OTA, CONTROLLER_NOT_PAIRED, NONE
    }


    public ThorDeviceInfoHandler(Activity activity) {
        mContext = activity;
    }

    /**
     * Meant for the owner's teardown. It dismisses a visible dialog and drops both references so
     * the Activity is not kept alive by this handler.
     */
    public void clear() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mContext = null;
    }

    public void handleDeviceInfo(DeviceRecord deviceRecord) {
        // A null record is ignored entirely, and the current dialog and status stay as they are.
        if (deviceRecord != null) {
            // device type 2: controller, 3: headset
            if (deviceRecord.getDeviceType() == 2) {
                if (!ControllerSettingManager.getPairedStatus()) {
                    mStatus = STATUS.CONTROLLER_NOT_PAIRED;
                } else {
                    mStatus = STATUS.NONE;
                }
            } else if (deviceRecord.getDeviceType() == 3) {
                DeviceStatus status = DeviceInfoManager.getInstance().getDeviceInfo(deviceRecord.getDeviceId());
                // The checks run in priority order: offline before not logged in before token
                // expired. For example, a device that is offline and also not logged in reports
                // OFFLINE. A null status falls through to NONE.
                if (status != null && !status.online) {
                    mStatus = STATUS.OFFLINE;
                } else if (status != null && !status.loggedIn) {
                    mStatus = STATUS.NOT_LOGIN;
                } else if (status != null && status.accountStatus != null && status.accountStatus.equals("token_expired")) {
                    mStatus = STATUS.TOKEN_EXPIRED;
                } else {
                    mStatus = STATUS.NONE;
                }
            }
            refreshViews();
        }
    }

    private void refreshViews() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mContext);
        switch (mStatus) {
            case OFFLINE:
                // Each problem case first checks for a visible dialog. If one is already up, even
                // for a different status, no second dialog is stacked and the existing one keeps
                // its old message.
                if (mDialog == null || !mDialog.isShowing()) {
                    builder.setMessage(R.string.offline_dialog_message);
                    // The positive button dismisses the dialog and then opens Wi-Fi settings
                    // through the held Activity, so mContext must still be set when it is tapped.
                    builder.setPositiveButton(R.string.offline_dialog_confirm, (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(mContext, WifiSettingActivity.class);
                        mContext.startActivity(intent);
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setCancelable(false);
                    mDialog = builder.create();
                    mDialog.show();
                }
                break;
            case NOT_LOGIN:
                if (mDialog == null || !mDialog.isShowing()) {
                    builder.setMessage(R.string.not_login_dialog_message);
                    builder.setPositiveButton(R.string.not_login_dialog_confirm, (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(mContext, V1OInitActivity.class);
                        mContext.startActivity(intent);
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setCancelable(false);
                    mDialog = builder.create();
                    mDialog.show();
                }
                break;
            case TOKEN_EXPIRED:
                if (mDialog == null || !mDialog.isShowing()) {
                    builder.setMessage(R.string.token_expired_message);
                    builder.setPositiveButton(R.string.token_expired_confirm, (dialog, which) -> {
                        dialog.dismiss();
                        showAccountSettingActivity();
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setCancelable(false);
                    mDialog = builder.create();
                    mDialog.show();
                }
                break;
            case OTA:
                if (mDialog == null || !mDialog.isShowing()) {
                    builder.setMessage(R.string.ota_status_message);
                    builder.setPositiveButton(R.string.ota_status_confirm, (dialog, which) -> {
                        dialog.dismiss();
                        showV1OSettingsUpgradeActivity();
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setCancelable(false);
                    mDialog = builder.create();
                    mDialog.show();
                }
                break;
            case CONTROLLER_NOT_PAIRED:
                if (mDialog == null || !mDialog.isShowing()) {
                    // Unlike the other cases, this dialog has a title and uses the "later" label
                    // for its negative button.
                    builder.setTitle(R.string.controller_not_pair);
                    builder.setMessage(mContext.getString(R.string.controller_not_pair_tip_2));
                    builder.setPositiveButton(R.string.pair_at_once, (dialog, which) -> {
                        dialog.dismiss();
                        showControllerSettingActivity();
                    });
                    builder.setCancelable(false);
                    builder.setNegativeButton(R.string.later, null);
                    mDialog = builder.create();
                    mDialog.show();
                }
                break;
            // NONE closes any showing dialog but keeps the reference. The next problem status sees
            // that it is not showing and builds a fresh dialog.
            default:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
        }
    }

    private void showAccountSettingActivity() {
        Intent intent = new Intent(mContext, AccountSettingActivity.class);
        mContext.startActivity(intent);
    }

    private void showControllerSettingActivity() {
        Intent intent = new Intent(mContext, ControllerSettingActivity.class);
        // False tells ControllerSettingActivity that this launch is outside the initial setup
        // process.
        intent.putExtra("EXTRA_IS_INIT_PROCESS", false);
        mContext.startActivity(intent);
    }

    private void showV1OSettingsUpgradeActivity() {
        Intent i = new Intent(mContext, V1OSettingsUpgradeActivity.class);
        mContext.startActivity(i);
    }

}
