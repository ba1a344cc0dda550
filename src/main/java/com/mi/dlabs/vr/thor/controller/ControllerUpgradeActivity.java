/*
 * Runs the firmware update of a paired controller over Bluetooth from an OTA zip whose path
 * arrives in the launch intent. A status field drives the screen. Each change goes through
 * updateViews, which checks Bluetooth (asking the user to turn it on if needed) and then swaps in
 * the fragment for that status on the main thread. Entering UPGRADING parses versions from the
 * zip's file name, connects to the paired controller on an I/O thread, and checks its software
 * version and battery before handing the zip to the Nordic DFU service. The DFU progress listener,
 * registered only while resumed, feeds percent and hints to the upgrading fragment and moves the
 * status to succeeded or failed.
 */
package com.mi.dlabs.vr.thor.controller;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity.STATUS;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerNeedUpgradeFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerPairingSucceedFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerUpgradeFailedFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerUpgradingFragment;
import com.mi.dlabs.vr.thor.controller.interfaces.OnStatusChangedListener;
import com.mi.dlabs.vr.thor.upgrade.ControllerRemoteUpgradeChecker;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class ControllerUpgradeActivity extends FragmentActivity implements OnStatusChangedListener {

    private static final String TAG = "ControllerUpgradeActivity: ";
    /**
     * Intent key for the filesystem path of the OTA zip; it must be set, because initVariables
     * builds a File from it directly.
     */
    public static final String EXTRA_CONTROLLER_OTA_ZIP_PATH = "EXTRA_CONTROLLER_OTA_ZIP_PATH";

    /**
     * Polling step and overall window for checkConnection: 16000 / 400 = 40, and the loop runs
     * while count <= 40, so it allows up to 41 sleeps of 400 ms (about 16.4 s) before giving up.
     */
    private static final long CONNECTION_CHECK_INTERVAL = 400;
    private static final long CONNECTION_CHECK_PERIOD = 16000L;

    /**
     * 升级时候最低电量要求，0表示无法获取当前电量时候的电量情况
     */
    public static final int LEAST_BATTERY_LEVEL_FOR_UPGRADING = 20;

    private ControllerSettingManager mManager;
    /**
     * Current step of the flow; it is written both on the main thread and on the I/O thread in
     * checkConnection, and it is read when a fragment is chosen.
     */
    STATUS mStatus;
    private String mDeviceAddress;
    private String mDeviceName;
    private String mOTAPath;

    /**
     * Parsed from the OTA file name by checkUpgradePackage. The software part gates the upgrade
     * and is stored as the controller's version after success; the hardware part is only logged.
     */
    String mPackageHardwareVersion;
    String mPackageSoftwareVersion;

    /**
     * The fragment last put on screen; percent and hint updates reach it only while it is the
     * upgrading fragment.
     */
    private Fragment fragment;
    private FragmentManager mFragmentManager;
    /**
     * Set in onDestroy and polled by the I/O loop in checkConnection, which is why it is volatile.
     */
    private volatile boolean mHasStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the fragment manager must exist before updateViews posts a transaction.
        // initVariables may already call finish, and updateViews then returns early through its
        // isFinishing check.
        setContentView(R.layout.controller_setting_activity);
        initViews();
        initVariables();
        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress callbacks reach this listener only between onResume and onPause.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes the connection polling thread return at its next check.
        mHasStopped = true;
        if (null != mManager) {
            mManager.close();
        }
        // Sends the DFU library's control broadcast with action value 2, so the DFU service is
        // signalled when this screen is destroyed.
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        final Intent pauseAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
        pauseAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 2);
        manager.sendBroadcast(pauseAction);
    }

    private void initViews() {
        mFragmentManager = this.getSupportFragmentManager();
    }

    private void initVariables() {
        // Every launch starts at the first step, regardless of saved state.
        mStatus = STATUS.NEED_UPGRADE;

        // check if upgrade package exist
        mOTAPath = this.getIntent().getStringExtra(EXTRA_CONTROLLER_OTA_ZIP_PATH);
        Logger.info(TAG + "controller OTA package path: " + mOTAPath);
        File file = new File(mOTAPath);
        // A missing package, or a controller still held by the VR service, ends the activity.
        // finish only marks the activity as finishing, so onCreate still goes on into updateViews.
        if (!file.exists()) {
            Logger.warn(TAG + mOTAPath + "OTA file not exist");
            AppHelper.showToastRes(R.string.controller_upgrade_package_not_exist);
            finish();
        } else if (ControllerSettingManager.isVRServiceClientConnected()) {
            Logger.warn(TAG + "stop upgrading because VRService is still connected to the controller!");
            finish();
        }
    }

    /**
     * Called from the main thread and also from the I/O thread in checkConnection. When Bluetooth
     * is off it shows the enable dialog; otherwise it fetches the manager lazily and picks the
     * fragment.
     */
    final void updateViews() {
        if (this.isFinishing()) {
            return;
        }
        if (!isBLEEnabled()) {
            showOpenBTConfirmDialog();
        } else {
            if (mManager == null) {
                mManager = ControllerSettingManager.getInstance(this);
            }
            updateViewsAfterBLECheck();
        }
    }

    private void updateViewsAfterBLECheck() {
        if (this.isFinishing()) {
            return;
        }
        // The transaction is posted to the main handler because this path is also reached from the
        // I/O thread of checkConnection and from DFU callbacks.
        AppContextHolder.getMainHandler().post(() -> {
            FragmentTransaction t = mFragmentManager.beginTransaction();
            switch (mStatus) {
                case NEED_UPGRADE:
                    fragment = new ControllerNeedUpgradeFragment();
                    break;
                case UPGRADING:
                    fragment = new ControllerUpgradingFragment();
                    // Building the upgrading fragment also starts the package check and the
                    // connection, so this case runs again each time the status is set to
                    // UPGRADING.
                    checkUpgradePackage(mOTAPath);
                    break;
                case UPGRADE_SUCCEED:
                    fragment = new ControllerPairingSucceedFragment();
                    ((ControllerPairingSucceedFragment) fragment).setTitleStr(getString(R.string.upgrade_tips_completed));
                    // clear ota package path in local storage
                    clearUpgradeData();
                    break;
                case UPGRADE_FAILED:
                    fragment = new ControllerUpgradeFailedFragment();
                    break;
                case UPGRADE_CANCELLED:
                    clearUpgradeData();
                    finish();
                    break;
            }
            t.replace(R.id.fragment_container, fragment);
            // State loss is allowed because the posted transaction may run after the activity has
            // saved its state.
            t.commitAllowingStateLoss();
        });
    }

    /**
     * Does nothing unless the status is UPGRADING and the shown fragment is the upgrading one, so
     * DFU callbacks that arrive after a status change have no effect here.
     */
    final void updateFragmentPercent(int percent) {
        if (fragment != null &&
                mStatus == STATUS.UPGRADING &&
                fragment instanceof ControllerUpgradingFragment) {
            ((ControllerUpgradingFragment) fragment).setPercent(percent);
        }
    }

    final void updateFragmentHint(String msg) {
        if (fragment != null &&
                mStatus == STATUS.UPGRADING &&
                fragment instanceof ControllerUpgradingFragment) {
            ((ControllerUpgradingFragment) fragment).setHint(msg);
        }
    }

    /**
     * Modal dialog. OK creates the manager with the application context if needed and tries to
     * turn Bluetooth on; if that works it goes straight to the fragment step. A failed open, or
     * Cancel, closes the activity.
     */
    private void showOpenBTConfirmDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(R.string.request_permission);
        builder.setMessage(getString(R.string.bt_not_open_msg));
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            if (mManager == null) {
                mManager = ControllerSettingManager.getInstance(AppContextHolder.getContext());
            }
            if (mManager != null && !mManager.openBluetooth()) {
                AppHelper.showToastRes(R.string.bt_open_fail);
                finish();
            } else {
                updateViewsAfterBLECheck();
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> finish());
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onStatusChanged(STATUS status) {
        mStatus = status;
        updateViews();
    }

    private void checkUpgradePackage(String path) {
        // Takes the file name after the last slash and splits it on underscores. For example,
        // /data/ota/A_1.4.0_x.zip gives hardware A and software 1.4.0. A name with no underscore
        // clears the package and returns without connecting.
        int index = path.lastIndexOf("/");
        String str = path.substring(index + 1);
        String[] strArray = str.split("_");
        if (strArray.length < 2) {
            clearUpgradeData();
            return;
        }
        mPackageHardwareVersion = strArray[0];
        mPackageSoftwareVersion = strArray[1];

        Logger.info(TAG + "controller OTA package hardware version: " + mPackageHardwareVersion);
        Logger.info(TAG + "controller OTA package software version: " + mPackageSoftwareVersion);

        // Closes any existing manager connection before checkConnection reconnects to the paired
        // address.
        if (mManager != null) {
            mManager.close();
        }

        updateFragmentHint(this.getString(R.string.upgrade_tips_connecting));

        checkConnection();
    }

    private void checkConnection() {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            Logger.info(TAG + "Start Connection Check");
            int count = 0;
            // Runs off the main thread because the loop sleeps. The address and name read here are
            // reused later by startDFU.
            mDeviceAddress = ControllerSettingManager.getPairedAddress();
            mDeviceName = ControllerSettingManager.getPairedName();
            mManager.setDeviceByAddress(mDeviceAddress);
            mManager.connect();
            while (count <= CONNECTION_CHECK_PERIOD / CONNECTION_CHECK_INTERVAL) {
                if (mHasStopped) {
                    Logger.info(TAG + "Stop Connection Check");
                    return;
                }
                // keep polling until the manager reports BLE state 6 or 3
                if (mManager.getBLEState() != 6 &&
                        mManager.getBLEState() != 3) {
                    count++;
                    try {
                        Thread.sleep(CONNECTION_CHECK_INTERVAL);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else {
                    Logger.info(TAG + "Connected for check controller status");
                    mManager.connectForCheckingStatus();
                    String ver = mManager.getSoftwareVersion();
                    int batteryValue = mManager.getBatteryLevel();
                    // The version gate runs first, then the battery check. Either failure sets
                    // UPGRADE_FAILED; only when both pass is DFU started with the same zip.
                    if (!isRightSoftwareVersionForUpdate(mPackageSoftwareVersion, ver)) {
                        Logger.info(TAG + "Package Version error");
                        mStatus = STATUS.UPGRADE_FAILED;
                        updateViews();
                    } else if (batteryValue != 0 && batteryValue < LEAST_BATTERY_LEVEL_FOR_UPGRADING) {
                        Logger.info(TAG + "Low Battery " + batteryValue);
                        mStatus = STATUS.UPGRADE_FAILED;
                        updateViews();
                    } else {
                        startDFU(mOTAPath);
                    }
                    return;
                }
            }
            // When the window runs out, failure is reported only if the flow is still UPGRADING,
            // so a status changed in the meantime is left alone.
            if (mStatus == STATUS.UPGRADING) {
                Logger.info(TAG + "Check Connection Failed");
                mStatus = STATUS.UPGRADE_FAILED;
                updateViews();
            }
        });
    }

    /**
     * Compares dotted versions part by part and returns true only when the package is strictly
     * newer. For example, package 1.3.0 against current 1.2.9 gives true, and equal versions give
     * false. Null or empty input gives false. Each side needs at least three numeric parts, or
     * parseInt or the array index throws.
     */
    private boolean isRightSoftwareVersionForUpdate(String newVersion, String currentVersion) {
        if (newVersion == null || currentVersion == null ||
                newVersion.isEmpty() || currentVersion.isEmpty()) {
            return false;
        }
        String[] vers = currentVersion.split("\\.");
        int cMainVer = Integer.parseInt(vers[0]);
        int cMiddleVer = Integer.parseInt(vers[1]);
        int cFixVer = Integer.parseInt(vers[2]);

        String[] newVers = newVersion.split("\\.");
        int nMainVer = Integer.parseInt(newVers[0]);
        int nMiddleVer = Integer.parseInt(newVers[1]);
        int nFixVer = Integer.parseInt(newVers[2]);

        if (nMainVer > cMainVer) {
            return true;
        } else if (nMainVer < cMainVer) {
            return false;
        } else {
            if (nMiddleVer > cMiddleVer) {
                return true;
            } else if (nMiddleVer < cMiddleVer) {
                return false;
            } else {
                return nFixVer > cFixVer;
            }
        }
    }

    private void startDFU(String otaPath) {
        // Targets the paired controller by the address and name captured in checkConnection, and
        // does not keep bond information. The zip is given by file path with a null URI, and the
        // library runs the transfer in ControllerDfuService.
        DfuServiceInitiator initiator = new DfuServiceInitiator(mDeviceAddress)
                .setDeviceName(mDeviceName)
                .setKeepBond(false);
        initiator.setZip(null, otaPath);
        Logger.info(TAG + "start DFU " + mDeviceAddress + " " + mDeviceName + " " + otaPath);
        initiator.start(this, ControllerDfuService.class);
    }

    //DFU升级监听类
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {

        // DFU开始与设备建立连接
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Logger.info(TAG + "On Device Connecting");
        }

        /**
         * <p>
         * DFU连接成功
         */
        @Override
        public void onDeviceConnected(final String deviceAddress) {
            Logger.info(TAG + "On Device Connected");
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Logger.info(TAG + "On Dfu process starting");
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            Logger.info(TAG + "On Dfu process started");
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Logger.info(TAG + "On Enabling Dfu mode");
        }

        // 升级进度回调
        @Override
        public void onProgressChanged(final String deviceAddress,
                                      final int percent,
                                      final float speed,
                                      final float avgSpeed,
                                      final int currentPart,
                                      final int partsTotal) {
            updateFragmentPercent(percent);
            // A multi-part package shows which part is being sent, for example part 1 of 2; a
            // single-part package shows a generic transmitting hint.
            if (partsTotal > 1) {
                updateFragmentHint(getString(R.string.upgrade_tips_uploading_part, currentPart, partsTotal));
            } else {
                updateFragmentHint(getString(R.string.upgrade_tips_transmitting));
            }
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            Logger.info(TAG + "On Firmware Validating");
        }

        /**
         * <p>
         * 正在断开DFU连接
         */
        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            Logger.info(TAG + "On Device Disconnecting");
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            Logger.info(TAG + "On Device Disconnected");
            // Any disconnect reported by the DFU library marks the upgrade as failed.
            mStatus = STATUS.UPGRADE_FAILED;
            updateViews();
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Logger.info(TAG + "On dfu completed");
            mStatus = STATUS.UPGRADE_SUCCEED;
            // Stores the package version as the controller's current version, then shows the
            // success screen, whose case also clears the package.
            ControllerRemoteUpgradeChecker.setControllerSoftwareVersion(mPackageSoftwareVersion);
            updateViews();

            // Removes notification 283 after 200 ms, using a Handler on the callback thread's
            // looper; onDfuAborted and onError clear the same notification.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(283);
                }
            }, 200);
        }

        // 升级过程被取消
        @Override
        public void onDfuAborted(final String deviceAddress) {
            Logger.info(TAG + "On Dfu Aborted");
            mStatus = STATUS.UPGRADE_FAILED;
            updateViews();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppHelper.showToastRes(R.string.controller_upgrade_aborted);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(283);
                }
            }, 200);
        }

        // OTA出错回调
        @Override
        public void onError(final String deviceAddress,
                            final int error,
                            final int errorType,
                            final String message) {
            // The error code, type and message are not used; the failure screen is shown and the
            // notification is removed after the same 200 ms delay.
            mStatus = STATUS.UPGRADE_FAILED;
            updateViews();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(283);
                }
            }, 200);

        }
    };

    /**
     * Empties the stored package path, deletes the zip if a path is known, and closes the BLE
     * manager. It runs on success, on cancel, and when the file name cannot be parsed.
     */
    private void clearUpgradeData() {
        Logger.info(TAG + "Clear Upgrade Data");
        ControllerRemoteUpgradeChecker.setControllerUpdatePackageLocalPath("");
        if (!TextUtils.isEmpty(mOTAPath)) {
            new File(mOTAPath).delete();
        }
        if (mManager != null) {
            mManager.close();
        }
    }


    /**
     * @param path path of controller ota package upgrading
     */
    public static void startControllerUpgradeActivity(Context context, String path) {
        // Puts the zip path under the extra key that initVariables reads.
        Intent intent = new Intent(context, ControllerUpgradeActivity.class);
        intent.putExtra(EXTRA_CONTROLLER_OTA_ZIP_PATH, path);
        context.startActivity(intent);
    }

    /**
     * Returns false when the device has no Bluetooth adapter or when the adapter is switched off.
     */
    public boolean isBLEEnabled() {
        final BluetoothManager mBluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }
}
