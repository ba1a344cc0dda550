/*
 * Shows the current device's controller status and offers a button that either retries the BLE
 * connection or opens the controller-connect fragment. onCreate wires a BLEConnectPresenter to
 * this view and starts a connection at once. BLE connect and timeout events from the EventBus
 * switch the button between its two roles through mIsBleConnected. A connected event triggers a
 * controller status request. An API-loaded event then hides the loading dialog and fills in the
 * address and connected labels. onDestroy or onStopInitProcess must clear the presenter so that it
 * stops calling back.
 */
package com.mi.dlabs.vr.thor.settings.v1o;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.companionclient.StateHolder;
import com.mi.dlabs.vr.companionclient.ToggleItem;
import com.mi.dlabs.vr.companionclient.event.EventApiLoaded;
import com.mi.dlabs.vr.companionclient.event.EventBLEConnected;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.init.v1o.BLEConnectHandler;
import com.mi.dlabs.vr.thor.init.v1o.BaseInitFragment;
import com.mi.dlabs.vr.thor.init.v1o.ControllerConnectFragment;
import com.mi.dlabs.vr.thor.settings.v1o.ble.BLEConnectPresenter;
import com.mi.dlabs.vr.thor.settings.v1o.ble.BLEConnectView;
import com.mi.dlabs.vr.thor.ui.activity.DoublePressBackExitActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.EventBLEConnectTimeout;

import de.greenrobot.event.EventBus;

public class V1OControllerSettingActivity extends DoublePressBackExitActivity implements BLEConnectView {
    private static final String TAG = "V1OControllerSettingActivity: ";
    @Bind(R.id.change_btn)
    TextView mChangeBtn;
    @Bind(R.id.controller_status)
    TextView mControllerStatus;
    @Bind(R.id.controller_mac)
    TextView mControllerMac;
    private LoadingDialog mDialog;
    private DeviceRecord mCurrentDevice;
    private BLEConnectHandler mBLEHandler;
    /**
     * False until an EventBLEConnected arrives, and reset by a timeout. It decides what a button
     * click does.
     */
    private boolean mIsBleConnected;
    private BLEConnectPresenter mPresenter;

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reconnects only when the user accepted the Bluetooth enable request this presenter
        // started. A null mCurrentDevice is ignored by connectDevice.
        if (requestCode == BLEConnectPresenter.ENABLE_BT_REQUEST && resultCode == RESULT_OK
            && mPresenter != null) mPresenter.connectDevice(mCurrentDevice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v1o_controller_setting_activity);
        // CommonUtils is called with this activity before the views are bound.
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);

        ButterKnife.bind(this);

        // The view is attached before the first connectDevice, so its loading and Bluetooth-enable
        // requests reach this activity.
        mPresenter = new BLEConnectPresenter();
        mPresenter.attachView(this);

        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        // Must run before connectDevice because showLoading uses mDialog, which initViews creates;
        // reversed, the first showLoading would hit a null dialog.
        initViews();
        mPresenter.connectDevice(mCurrentDevice);

        mBLEHandler = BLEConnectHandler.getInstance();
        mBLEHandler.init();

        // The guard avoids a second register call, which EventBus rejects for an
        // already-registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear also removes the pending timeout message, so no hideLoading or timeout event fires
        // after the activity is gone.
        if (mPresenter != null) {
            mPresenter.clear();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override public void onStopInitProcess() {
        // The presenter is kept but detached, so later connectDevice calls from the button still
        // connect without showing a dialog here.
        if (mPresenter != null) mPresenter.clear();
    }

    private void initViews() {
        mDialog = new LoadingDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        // Back dismisses the dialog, but a touch outside it does not.
        mDialog.setCancelable(true);
        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsBleConnected) {
                    Bundle bundle = new Bundle();
                    // false tells the fragment it is opened from settings rather than from the
                    // initial setup.
                    bundle.putBoolean("EXTRA_IS_INIT_PROCESS", false);
                    BaseInitFragment fragment = new ControllerConnectFragment();
                    fragment.setArguments(bundle);
                    setFrameContainer(fragment);
                } else {
                    mPresenter.connectDevice(mCurrentDevice);
                }
            }
        });
    }

    public void setFrameContainer(BaseInitFragment controllerConnectFragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so repeated clicks show one fragment instead of stacking them.
        // Without addToBackStack, the swap is not recorded for undoing.
        ft.replace(R.id.fragment_container, controllerConnectFragment);
        ft.commit();
    }

    public void onEventMainThread(EventBLEConnected event) {
        Logger.info("V1OControllerSettingActivity: Event BLE Connected");
        // Requests the controller status once the link is up, then turns the button into its
        // change-controller role.
        mBLEHandler.getControllerStatus();
        mChangeBtn.setText(getString(R.string.change_controller));
        mIsBleConnected = true;
    }

    public void onEventMainThread(EventBLEConnectTimeout event) {
        Logger.info("V1OControllerSettingActivity: Event Ble Connect Timeout");
        // Reached about 30 seconds after a connect attempt with no connected event. The button now
        // reads as retry and reconnects when clicked.
        mChangeBtn.setText(getString(R.string.ble_connect_retry));
        mIsBleConnected = false;
    }

    @Override public void showLoading() {
        mDialog.setMessage(getString(R.string.ble_connecting));
        // The message is set on each call because the same dialog instance is reused.
        mDialog.display();
    }

    @Override public void hideLoading() {
        mDialog.dismiss();
    }

    @Override public void showOpenBTConfirmDialog() {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back in onActivityResult, which reconnects on RESULT_OK.
        startActivityForResult(enabler, BLEConnectPresenter.ENABLE_BT_REQUEST);
    }

    public void onEventMainThread(EventApiLoaded event) {
        StateHolder eventState = (StateHolder) event.payload;
        int state = eventState.getState();
        // Only method 3003 is handled; any other method number is ignored.
        switch (event.method.getNumber()) {
            // controller status query
            case 3003: {
                Logger.debug("V1OControllerSettingActivity: Event get Controller status value " + state);
                // state 3 keeps the loading dialog shown
                if (state != 3) {
                    hideLoading();
                }
                // Only state 0 has its value read as a ToggleItem. For example, a state 0 item
                // with a name and enabled false hides the dialog and sets the address but leaves
                // the status label as it was.
                if (state == 0) {
                    ToggleItem toggleItem = (ToggleItem) eventState.getValue();
                    if (toggleItem != null) {
                        Logger.debug("V1OControllerSettingActivity: Event Controller status value address: " + toggleItem.name + " connected: " + toggleItem.enabled);
                        if (!TextUtils.isEmpty(toggleItem.name)) {
                            mControllerMac.setText(toggleItem.name);
                        }
                        if (toggleItem.enabled) {
                            mControllerStatus.setText(R.string.controller_setting_status_connected);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
