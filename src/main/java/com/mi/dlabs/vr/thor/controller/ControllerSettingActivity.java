/*
 * Runs the screens for pairing a Bluetooth LE hand controller, and for finding one that is already
 * paired, as a state machine keyed on mStatus. updateViews checks that Bluetooth is on, or else
 * asks the user to turn it on, and gets the shared ControllerSettingManager.
 * updateViewsAfterBLECheck then posts to the main thread a fragment swap matching mStatus. For
 * SCANNING, PAIRING, RINGING and FINDING it also starts a background polling task on the RxJava io
 * scheduler. Each task polls the manager at a fixed interval until it succeeds, times out or sees
 * mHasStop, then sets the next status and calls updateViews again, so one step leads to the next.
 * onStatusChanged feeds outside status changes into the same path.
 */
package com.mi.dlabs.vr.thor.controller;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.AppRecommendActivity;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerFindingFailedFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerFindingFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerNotPairedFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerPairedFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerPairingFailedFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerPairingFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerPairingSucceedFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerRingFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerScanningFailedFragment;
import com.mi.dlabs.vr.thor.controller.fragment.ControllerScanningFragment;
import com.mi.dlabs.vr.thor.controller.interfaces.OnStatusChangedListener;
import com.mi.dlabs.vr.thor.upgrade.ControllerRemoteUpgradeChecker;

public class ControllerSettingActivity extends FragmentActivity implements OnStatusChangedListener {

    private static final String TAG = "ControllerSettingActivity: ";

    /**
     * Screen states of the flow; only the values from NOT_PAIRED to FINDING_FAILED have a case
     * that picks a fragment in updateViewsAfterBLECheck.
     */
    public enum STATUS {
        NOT_PAIRED,
        SCANNING,
        PAIRING,
        RINGING,
        FINDING,
        PAIRED,
        PAIRING_SUCCEED,
        SCANNING_FAILED,
        PAIRING_FAILED,
        FINDING_FAILED,
        NEED_UPGRADE,
        UPGRADING,
        UPGRADE_SUCCEED,
        UPGRADE_FAILED,
        UPGRADE_CANCELLED,
    }

    /**
     * Each polling loop runs PERIOD / INTERVAL + 1 times, sleeping INTERVAL between checks. For
     * example, scanning runs 6000 / 50 + 1 = 121 checks (about 6 s), pairing 601 checks of 50 ms,
     * the local connection check 31 checks of 500 ms and the ring start 11 tries of 500 ms.
     */
    private static final long START_RING_INTERVAL = 500;
    private static final long START_RING_PERIOD = 5000;
    private static final long PAIRING_INTERVAL = 50;
    private static final long PAIRING_PERIOD = 30000;
    private static final long SCAN_INTERVAL = 50;
    private static final long SCAN_PERIOD = 6000;
    private static final long LOCAL_CONNECTION_CHECK_PERIOD = 15000;
    private static final long LOCAL_CONNECTION_CHECK_INTERVAL = 500;
    private static final long RING_PERIOD = 30000;

    /** used to indicate whether the pairing succeeded page should be shown*/
    public static final String EXTRA_SHOW_PAIRING_SUCCEED = "EXTRA_SHOW_PAIRING_SUCCEED";

    private FragmentManager mFragmentManager;
    /**
     * When false, a confirmed pairing finishes the activity instead of showing the PAIRING_SUCCEED
     * screen; the intent can override the default of true.
     */
    private boolean mShowPairingSucceed = true;

    /**
     *
     The device name key in intent
     */
    public static final String DEVICE_NAMES_KEY = "DEVICE_NAMES";

    /**
     *
     The selected device index key in intent
     */
    public static final String SELECTION_KEY = "BACK_SELECTOR";

    /**
     *
     selection canceled
     */
    public static final int SELECTION_CANCELED = -1;
    /**
     *
     differentiate startActivityForResult
     */
    static final int CONTROLLER_SELECTION_REQUEST = 1;
    /**
     *
     for open bluetooth dialog
     */
    static final int ENABLE_BT_REQUEST = 2;

    /**
     * Decides what cancelling or skipping leads to: during the init process it opens
     * AppRecommendActivity or shows the not-paired screen, otherwise it finishes.
     */
    boolean mIsInitProcess;
    /**
     * Written both by main-thread callbacks and by the background loops; several loops also read
     * it to learn whether their step is still current.
     */
    STATUS mStatus;

    /**
     * Name and address of the controller being paired or found, filled from the manager; the name
     * falls back to getNameFromAddress when it is empty.
     */
    private String mPairedName;
    private String mPairedAddress;

    /**
     * Volatile so the io-thread loops see writes made on the main thread. Back press and finish
     * set it to true to end every running loop, and the "go to pair" button sets it back to false.
     */
    private volatile boolean mHasStop = false;

    /**
     * Created lazily, in updateViews once Bluetooth is on or in the enable-Bluetooth dialog;
     * finish cancels its connection and closes it.
     */
    ControllerSettingManager mManager;

    @Override
    protected void onCreate(
            Bundle savedInstanceState

    ) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.controller_setting_activity);

        // initViews and initVariables must run before updateViews, which needs the fragment
        // manager and switches on mStatus.
        initViews();

        initVariables();

        updateViews();

        overridePendingTransition(R.anim.activity_left_in, 0);

    }

    @Override
    public void onBackPressed(

    ) {
        // Does not call super, so back never just closes the screen. It stops all loops, then
        // either finishes or asks about pairing through checkAndShowNotPairDialog. It is posted
        // because findingConfirm calls it from a background thread.
        AppContextHolder.getMainHandler().post(() -> {
            mHasStop = true;
            if (!isDestroyed() && !isFinishing()) {
                checkAndShowNotPairDialog(ControllerSettingActivity.this);
            }
        });
    }//end of onBackPressed method

    @Override
    public void finish(
            
    ) {

        super.finish();

        // Setting the flag here ends any polling loop still running, so none of them goes on to
        // touch the manager after it is closed below.
        mHasStop = true;

        if (mManager != null) {

            Logger.log(TAG + "clear Manager");

            mManager.cancelConnect();

            mManager.close();

        } // end of if statement

        overridePendingTransition(0, R.anim.activity_right_out);

    }//end of finish method

    @Override
    protected void onActivityResult(

            final int requestCode,

            final int resultCode,

            final Intent data

    ) {

        // Only the controller selection result is handled here, and only with RESULT_OK.
        if ((requestCode == CONTROLLER_SELECTION_REQUEST) && (resultCode == RESULT_OK)) {

            // A missing extra gives -2, which matches neither the cancel code nor a valid index,
            // so nothing happens.
            int selectedNdx = data.getIntExtra(SELECTION_KEY, -2);

                if (selectedNdx == SELECTION_CANCELED) {

                    onBackPressed();

                } else if ((selectedNdx >= 0) && (mManager != null) ){

                    // The index picks from the manager's scanned device list, the same list
                    // scanningConfirm offered through mDeviceNames.
                    mManager.setDeviceFromLEDevices(selectedNdx);

                    mPairedName = mManager.getBTName();
                    mPairedAddress = mManager.getBTAddress();

                    // The PAIRING case of updateViewsAfterBLECheck reads the name and address
                    // again and starts paringConfirm.
                    mStatus = ControllerSettingActivity.STATUS.PAIRING;

                    updateViews();

                } // end of else if clause

        }//end of if clause

    }//end of onActivityResult method

    /**
     *
     initialize the over all views
     */
    private void initViews(

    ) {

        mFragmentManager = getSupportFragmentManager();

    } //end of initViews method

    /**
     *
     read the intent extras and set the initial status
     */
    private void initVariables(

    ) {

        Intent data = getIntent();

        // Without an intent the activity acts as part of the init process.
        mIsInitProcess = true;

        if(data != null) {
            mIsInitProcess = data.getBooleanExtra("EXTRA_IS_INIT_PROCESS", true);
            // This literal equals EXTRA_SHOW_PAIRING_SUCCEED.
            mShowPairingSucceed = data.getBooleanExtra("EXTRA_SHOW_PAIRING_SUCCEED", true);
        }

        // The first screen comes from the stored pairing flag: PAIRED or NOT_PAIRED.
        if (ControllerSettingManager.getPairedStatus()) {
            mStatus = STATUS.PAIRED;
        } else {
            mStatus = STATUS.NOT_PAIRED;
        }

    } //end of initVariables method

    /**
     *
     show the view of the current status, asking to turn on bluetooth first if needed
     */
    private void updateViews(

    ) {

        // Background loops can call this after the activity has begun finishing, and this check
        // makes such late calls do nothing.
        if (!isFinishing()) {

            if (!isBLEEnabled()) {

                // Nothing is shown until the user answers; both dialog buttons lead back to
                // updateViewsAfterBLECheck, finish or the not-paired dialog.
                showOpenBTConfirmDialog();

            }

            else {

                if (mManager == null) {

                    mManager = ControllerSettingManager.getInstance(this);

                } //end of if

                updateViewsAfterBLECheck();

            } //end of else statement

        } //end of if statement

    }//end of updateViews method

    final void updateViewsAfterBLECheck(

    ) {

        // Posted because callers include io threads and fragment transactions must run on the main
        // thread. The status worker started in each case therefore also starts once per call.
        AppContextHolder.getMainHandler().post(() -> {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            BaseFragment fragment = null;
            ControllerPairingFragment pairingFragment = null;
            ControllerPairedFragment pairedFragment = null;

            switch (mStatus) {
                case NOT_PAIRED:
                    fragment = new ControllerNotPairedFragment();
                    break;
                case SCANNING:
                    fragment = new ControllerScanningFragment();
                    scanningConfirm();
                    break;
                case PAIRING:
                    fragment = new ControllerPairingFragment();
                    mPairedName = ControllerSettingManager.getInstance(AppContextHolder.getContext()).getBTName();
                    mPairedAddress = ControllerSettingManager.getInstance(AppContextHolder.getContext()).getBTAddress();
                    // An empty or null Bluetooth name falls back to a name derived from the
                    // address.
                    if ((mPairedName == null) || (mPairedName.isEmpty() == true)) {
                        mPairedName = ControllerSettingManager.getNameFromAddress(mPairedAddress);
                    }// end of if clause
                    Logger.log(TAG + "name: "+ mPairedName+ " address: "+ mPairedAddress);
                    pairingFragment = (ControllerPairingFragment) fragment;
                    pairingFragment.setName(mPairedName);
                    paringConfirm();
                    break;
                case RINGING:
                    fragment = new ControllerRingFragment();
                    findingConfirm();
                    break;
                case FINDING:
                    fragment = new ControllerFindingFragment();
                    localConnectionCheck();
                    break;
                // The PAIRED screen shows the stored paired name and the software version that
                // setControllerVersion saved.
                case PAIRED:
                    fragment = new ControllerPairedFragment();
                    String pairedName = ControllerSettingManager.getPairedName();
                    String pairedAddress = ControllerSettingManager.getPairedAddress();
                    if ((pairedName == null) || (pairedName.isEmpty() == true)) {
                        pairedName = ControllerSettingManager.getNameFromAddress(pairedAddress);
                    }// end of if clause
                    String version = ControllerRemoteUpgradeChecker.getControllerSoftwareVersion();
                    Logger.log(TAG + "name: "+ pairedName + " version: " + version);
                    pairedFragment = (ControllerPairedFragment) fragment;
                    pairedFragment.setPairedNameAndVersion(pairedName, version);
                    break;
                case SCANNING_FAILED:
                    fragment = new ControllerScanningFailedFragment();
                    break;
                case PAIRING_FAILED:
                    fragment = new ControllerPairingFailedFragment();
                    break;
                case FINDING_FAILED:
                    fragment = new ControllerFindingFailedFragment();
                    break;
                case PAIRING_SUCCEED:
                    fragment = new ControllerPairingSucceedFragment();
                    break;
            }

            // Skips the swap once the activity is going away. commitAllowingStateLoss lets a loop
            // that finishes while the activity is in the background still commit.
            if (!isDestroyed() && !isFinishing()) {
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commitAllowingStateLoss();
            }
        });

    }//end of updateViewsAfterBLECheck method

    /**
     *
     scan for controllers, then go on to pairing, selection or failure
     */
    public void scanningConfirm(

    ) {

        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {

            int timeEllapsed;

            Logger.log(TAG + "start scan");

            // First phase: waits up to 121 × 50 ms for Bluetooth to come on, for example right
            // after openBluetooth from the dialog, and gives up early on mHasStop.
            for (timeEllapsed = 0; (timeEllapsed <= SCAN_PERIOD / SCAN_INTERVAL) &&
                            !isBLEEnabled(); timeEllapsed++) {

                if (mHasStop) {

                    Logger.log(TAG + "stop open blue tooth");

                    return;

                } //end of if statement

                try {

                    Thread.sleep(SCAN_INTERVAL);

                }

                catch (Exception ex) {

                    Logger.logError(ex);

                } // end of try catch clause

            } // end of for clause

            if (isBLEEnabled()) {

                timeEllapsed = 0;

                // The scan then always runs its full 121 × 50 ms before the results are read;
                // there is no early exit when a device is found.
                mManager.scanLeDevice(true);

                for (; (timeEllapsed <= SCAN_PERIOD / SCAN_INTERVAL); timeEllapsed++) {

                    if (mHasStop) {

                        Logger.log(TAG + "stop scan");

                        return;

                    } //end of if statement

                    try {

                        Thread.sleep(SCAN_INTERVAL);

                    }

                    catch (Exception ex) {

                        Logger.logError(ex);

                    } // end of try catch clause

                } // end of for clause

                // totalTime holds the number of LE devices found, not a time.
                int totalTime = mManager.mLeDevices.size();

                // Sorting before the choice means a single device is index 0, and several are
                // listed strongest first.
                mManager.reorderBTDevicesStrongerFirst();

                // With exactly one device it is paired directly, with none the scan failed, and
                // with several the user picks one in a dialog.
                if (totalTime == 1) {

                    mManager.setDeviceFromLEDevices(0);
                    mStatus = STATUS.PAIRING;

                    updateViews();

                } // end of if clause

                else if (totalTime > 1) {

                    if (!this.isFinishing()) {

                        Intent intent = new Intent(this, ControllerSelectionDialogActivity.class);

                        intent.putStringArrayListExtra(DEVICE_NAMES_KEY, mManager.mDeviceNames);

                        // The chosen index comes back through onActivityResult under
                        // CONTROLLER_SELECTION_REQUEST.
                        startActivityForResult(intent, CONTROLLER_SELECTION_REQUEST);

                    }

                } // end of else if clause

                else {

                    mStatus = STATUS.SCANNING_FAILED;

                    updateViews();

                } // end of else clause

            } // end of if clause

            // BLE is not enabled
            else {

                // Bluetooth never came on within the first phase, so the step counts as a failed
                // scan.
                Logger.log(TAG + "Time out, give up open blue tooth");

                mStatus = STATUS.SCANNING_FAILED;

                updateViews();

            } // end of else clause

        });

    }//end of scanningConfirm method

    private void paringConfirm(

    ) {

        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {

            int timeElapsed;

            Logger.log(TAG + "Start Pairing");

            // Connects, then starts the ring. resetMainBytes clears the last report so that old
            // data is not taken as a confirmation.
            mManager.connect();

            boolean result = mManager.startRing();

            mManager.resetMainBytes();

            for(timeElapsed = 0; timeElapsed <= PAIRING_PERIOD / PAIRING_INTERVAL; timeElapsed++) {

                // Ends quietly if the status was changed elsewhere, for example through
                // onStatusChanged.
                if (mStatus != STATUS.PAIRING) {

                    return;

                }

                if (mHasStop) {
                    Logger.log(TAG + "Stop Pairing");
                    return;
                }

                // Keeps retrying the ring on each 50 ms tick until one call succeeds.
                if (!result) {
                    result = mManager.startRing();
                }

                byte[] bytes = mManager.readMainBytes();

                // Confirmation is a 20-byte report with bit value 8 set in byte 15. For example,
                // byte 15 = 0x0C gives 0x0C & 8 = 8, which confirms, while 0x04 gives 0, which
                // does not.
                if ((bytes.length == 20) && ((bytes[15] & 8) != 0)) {
                    Logger.log(TAG + "run: Pairing Confirmed!");

                    mPairedName = mManager.getBTName();
                    mPairedAddress = mManager.getBTAddress();

                    if ((mPairedName == null) || (mPairedName.isEmpty() == true)){
                        mPairedName = ControllerSettingManager.getNameFromAddress(mPairedAddress);
                    }// end of if clause
                    Logger.log(TAG + "PairedName: " + mPairedName + " PairedAddress: " + mPairedAddress);

                    // Records the pairing with the service, saves the versions, then points the
                    // manager at the paired address, in that order.
                    mManager.setVRServiceClientPairedDevice(mPairedName, mPairedAddress);

                    // set controller version after paired succcess
                    setControllerVersion();

                    mManager.setDeviceByAddress(mPairedAddress);

                    if(!mShowPairingSucceed) {

                        // do not show pairing succeded, close it
                        finish();

                    }// end of if clause
                    else {

                        mStatus = STATUS.PAIRING_SUCCEED;

                        updateViews();

                    } // end of else clause

                    return;

                } // end of if statement

                try {

                    Thread.sleep(PAIRING_INTERVAL);

                } // end of try clause

                catch (Exception ex) {

                    Logger.logError(ex);

                } // end of try catch clause

            } // end of for clause

            // Reached after about 30 s; the failure is applied only if nothing else moved the
            // status away from PAIRING, and then the connection is dropped.
            if (mStatus == STATUS.PAIRING) {

                Logger.error(TAG + "Time out, give up controller pairing");

                mStatus = STATUS.PAIRING_FAILED;

                updateViews();

                mManager.cancelConnect();

                mManager.close();

            } // end of if statement

        });

    }//end of paringConfirm method

    private void localConnectionCheck(

    ) {

        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {

            int timeElapsed;

            Logger.log(TAG + "Start Local Connection Check");

            // The finding flow uses the stored paired controller, not a scanned one.
            mPairedName = ControllerSettingManager.getPairedName();
            mPairedAddress = ControllerSettingManager.getPairedAddress();

            // Marks the service client disconnected before this screen connects to the controller
            // itself.
            ControllerSettingManager.setVRServiceClientDisconnected();

            mManager.setDeviceByAddress(mPairedAddress);

            mManager.connect();

            for(timeElapsed = 0; timeElapsed <= LOCAL_CONNECTION_CHECK_PERIOD / LOCAL_CONNECTION_CHECK_INTERVAL;
                        timeElapsed++) {

                if (mHasStop) {
                    Logger.log(TAG + "Stop Local Connection Check");
                    return;
                }

                int locStatus = mManager.getBLEState();

                // A BLE state of 3 ends the wait and hands over to startRingConfirm, which runs as
                // its own io task.
                if (locStatus == 3) {

                    Logger.log(TAG + "Find Local Connection");

                    startRingConfirm();

                    return;

                } // end of if statement

                try {

                    Thread.sleep(LOCAL_CONNECTION_CHECK_INTERVAL);

                } // end of try clause

                catch (Exception ex) {

                    Logger.logError(ex);

                } // end of try catch clause

            } // end of for clause

            // After 31 polls (about 15 s) with no match, finding fails and the connection attempt
            // is cancelled.
            Logger.error(TAG + "Time out, give up local connection");

            mStatus = STATUS.FINDING_FAILED;

            updateViews();

            mManager.cancelConnect();

        });

    }//end of localConnectionCheck method

    private void startRingConfirm(

    ) {

        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {

            int timeElapsed;

            Logger.log(TAG + "Start Ring");

            // Clears the last report so that findingConfirm does not read an old button press.
            mManager.resetMainBytes();

            for(timeElapsed = 0; timeElapsed <= START_RING_PERIOD / START_RING_INTERVAL; timeElapsed++) {

                if (mHasStop) {

                    Logger.log(TAG + "Stop Ring");

                    return;

                } // end of if statement

                // A successful ring moves to RINGING. updateViews then shows the ring screen and
                // starts findingConfirm.
                if ( mManager.startRing() ) {

                    Logger.log(TAG + "Start Ring Succeed");

                    mStatus = STATUS.RINGING;

                    updateViews();

                    // Break, not return, so the check below still runs; since the status is now
                    // RINGING, its failure branch is skipped.
                    break;

                } // end of if statement

                try {

                    Thread.sleep(START_RING_INTERVAL);

                } // end of try clause

                catch (Exception ex) {

                    Logger.logError(ex);

                } // end of try catch clause

            } // end of for clause

            // Fails only if nothing else changed the status while the 11 tries ran.
            if (mStatus == STATUS.FINDING) {

                Logger.error(TAG + "Time out, give up Ring");

                mStatus = STATUS.FINDING_FAILED;

                updateViews();

                mManager.cancelConnect();

            } // end of if statement

        });

    }//end of startRingConfirm method

    private void findingConfirm(

    ) {

        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {

            int timeElapsed;

            Logger.log(TAG + "Start Finding");

            // Uses RING_PERIOD with PAIRING_INTERVAL, so 30000 / 50 + 1 = 601 polls, about 30 s,
            // waiting for the user to press the ringing controller.
            for(timeElapsed = 0; timeElapsed <= RING_PERIOD / PAIRING_INTERVAL; timeElapsed++) {

                if (mHasStop) {
                    Logger.log(TAG + "Stop Finding");
                    return;
                }

                byte[] bytes = mManager.readMainBytes();

                if (checkControllerClick(bytes)) {

                    Logger.log(TAG + "finding confirm: the controller is found!");

                    // A press ends the flow the same way as back, through a post to the main
                    // thread.
                    onBackPressed();

                    return;

                } // end of if statement

                try {

                    Thread.sleep(PAIRING_INTERVAL);

                } // end of try clause

                catch (Exception ex) {

                    Logger.logError(ex);

                } // end of try catch clause

            } // end of for clause

            Logger.error(TAG + "Time out, give up finding");

            mStatus = STATUS.FINDING_FAILED;

            updateViews();

            mManager.cancelConnect();

        });

    }//end of findingConfirm method

    /**
     * @return Whether the BLE is enabled
     */
    public boolean isBLEEnabled(

    ) {

        // Also polled from io threads by scanningConfirm; it asks the system service each time
        // rather than caching the answer.
        BluetoothManager bluetoothManager = (BluetoothManager)this.getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        // A null adapter, meaning no Bluetooth on the device, counts as not enabled.
        return  (bluetoothAdapter != null) && bluetoothAdapter.isEnabled();
    }//end of isBLEEnabled method

    /**
     *
     start a dialog to turn on bluetooth
     */
    public void showBLEDialog(

    ) {

        final Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

        // The result comes back to onActivityResult with request code ENABLE_BT_REQUEST.
        startActivityForResult(enableBTIntent, ENABLE_BT_REQUEST);

    }//end of showBLEDialog method

    // a click is any of the five lowest bits of byte 15 being set
    private boolean checkControllerClick(byte[] bytes) {

        if (bytes.length == 20) {

            // Non-short-circuit ORs of the bit values 0x10, 8, 4, 2 and 1. For example, byte 15 =
            // 0x12 has 0x10 set and gives true, while 0x20 gives false, and so does any report
            // that is not 20 bytes long.
            boolean clickFlag = ((bytes[15] & 8)!= 0)|
                    ((bytes[15] & 4)!= 0)|
                    ((bytes[15] & 2)!= 0)|
                    ((bytes[15] & 1)!= 0)|
                    ((bytes[15] & 0x10)!= 0);

            if (clickFlag) {

                return true;

            }

        }

        return false;

    }

    // set remote versions when paired remote success
    private void setControllerVersion() {
        // Read from the manager right after pairing is confirmed; empty values are still stored,
        // and only the error is logged.
        String hardwareVersion = ControllerSettingManager.getInstance(AppContextHolder.getContext()).getHardwareVersion();
        String softwareVersion = ControllerSettingManager.getInstance(AppContextHolder.getContext()).getSoftwareVersion();

        if(TextUtils.isEmpty(hardwareVersion)) {
            Logger.error(TAG + "get hardware version code fail when paired remote success! set it to empty");
        }// end of if clause
        ControllerRemoteUpgradeChecker.setControllerHardwareVersion(hardwareVersion);
        Logger.log(TAG + "set hardware version : " + hardwareVersion);

        if(TextUtils.isEmpty(softwareVersion)) {
            Logger.error(TAG + "get software version code fail when paired remote success! set it to empty");
        }// end of if clause
        ControllerRemoteUpgradeChecker.setControllerSoftwareVersion(softwareVersion);
        Logger.log(TAG + "set software version: " + softwareVersion);
    }//end of setControllerVersion method

    /**
     * show a confirm dialog to start blue tooth
     */
    public void showOpenBTConfirmDialog(

    ) {

        // Posted so that it can also be called from non-UI threads.
        AppContextHolder.getMainHandler().post(() -> {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(ControllerSettingActivity.this);
            builder.setTitle(R.string.request_permission);
            builder.setMessage(getString(R.string.bt_not_open_msg));
            builder.setPositiveButton(R.string.ok, (dialog1, which1) -> {
                // updateViews creates the manager only when Bluetooth was already on, so this path
                // may need to create it here.
                if (mManager == null) {
                    mManager = ControllerSettingManager.getInstance(AppContextHolder.getContext());
                }
                if (!mManager.openBluetooth()) {
                    AppHelper.showToastRes(R.string.bt_open_fail);
                    finish();
                } else {
                    // Shows the screen without waiting for the adapter to turn on; in the SCANNING
                    // case, scanningConfirm's first phase does that waiting.
                    updateViewsAfterBLECheck();
                }
            });
            builder.setNegativeButton(R.string.cancel, (dialog12, which12) -> {
                // Outside the init process, cancel closes the screen. During it, a NOT_PAIRED
                // screen is shown anyway, and any other status goes to the not-paired dialog.
                if (!mIsInitProcess) {
                    finish();
                } else {
                    if (mStatus == STATUS.NOT_PAIRED) {
                        updateViewsAfterBLECheck();
                    } else {
                        checkAndShowNotPairDialog(ControllerSettingActivity.this);
                    }

                }
            });
            // Not cancelable, so one of the two buttons must decide the next step.
            builder.setCancelable(false);
            builder.show();
        });

    }

    public void checkAndShowNotPairDialog(Activity activity) {
        // If the stored pairing flag is set, the activity simply finishes.
        if(!ControllerSettingManager.getPairedStatus()) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(activity);
            builder.setTitle(R.string.controller_not_pair);
            builder.setMessage(activity.getString(R.string.controller_not_pair_tip_1));

            builder.setCancelable(false);
            builder.setPositiveButton(R.string.go_to_pair, (dialog, which) -> {
                // Clears the stop flag so that new loops can run, then shows the current mStatus
                // again; that restarts the worker for that status, for example scanning.
                mHasStop = false;
                updateViews();
            });
            builder.setNegativeButton(R.string.skip, (dialog, which) -> {
                if(mIsInitProcess) {
                    // During the init process, skip opens the recommendation screen without
                    // finishing this activity.
                    showAppRecommendActivity();
                }else {
                    finish();
                }
            });

            builder.show();

        }// end of if clause
        else {
            finish();
        }// end of if clause

    }// end of checkAndShowNotPairDialog method

    private void showAppRecommendActivity() {
        Intent intent = new Intent(this, AppRecommendActivity.class);
        startActivity(intent);
    }// end of showAppRecommendActivity method

    @Override
    public void onStatusChanged(STATUS status) {
        // Goes through updateViews, so the Bluetooth check and the main-thread post apply to any
        // caller thread.
        mStatus = status;
        updateViews();
    }

}//end of ControllerSettingActivity class definition
