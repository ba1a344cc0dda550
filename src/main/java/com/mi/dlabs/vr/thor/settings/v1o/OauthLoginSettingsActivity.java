/*
 * Shows the OAuth login fragment with EXTRA_IS_INIT_PROCESS set to false. While it is shown, it
 * asks a BLEConnectPresenter to connect to the current device. onCreate builds the loading dialog
 * and fragment, attaches this activity as the presenter's BLEConnectView, then starts the connect.
 * The view callbacks show or hide the loading dialog or ask the system to enable Bluetooth, and an
 * enabled-Bluetooth result starts the connect again. An EventBLEConnected event hides the dialog,
 * and the presenter is cleared on destroy or when the init process is stopped.
 */
package com.mi.dlabs.vr.thor.settings.v1o;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.companionclient.event.EventBLEConnected;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.init.v1o.BaseInitFragment;
import com.mi.dlabs.vr.thor.init.v1o.OauthLoginFragment;
import com.mi.dlabs.vr.thor.settings.v1o.ble.BLEConnectPresenter;
import com.mi.dlabs.vr.thor.settings.v1o.ble.BLEConnectView;
import com.mi.dlabs.vr.thor.ui.activity.DoublePressBackExitActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;

public class OauthLoginSettingsActivity extends DoublePressBackExitActivity implements BLEConnectView {

    private static final String TAG = "OauthLoginSettingsActivity: ";

	private BLEConnectPresenter mPresenter;

    private DeviceRecord mCurrentDevice;

    private LoadingDialog mDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2 is the request code passed in showOpenBTConfirmDialog. Only RESULT_OK triggers another
        // connect; if the user declines, nothing further happens here.
        if (requestCode == 2) {
            Logger.log(TAG + "onActivityResult enable bt request");
            if (resultCode == Activity.RESULT_OK) {// bt opened
                connectCurrentDevice();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.oauth_login_settings_activity);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);

        mPresenter = new BLEConnectPresenter();
        // The view is attached and initViews has created mDialog before connectCurrentDevice runs.
        // So the dialog exists for any showLoading or hideLoading call.
        mPresenter.attachView(this);

        // May be null; it is passed to the presenter without a check.
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();

        initViews();
        connectCurrentDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.clear();
        }
    }

    @Override
    public void onStopInitProcess() {
        // Same presenter cleanup as in onDestroy, but it can happen while the activity stays open.
        if (mPresenter != null) {
            mPresenter.clear();
        }
    }

	public void connectCurrentDevice() {
		if (mPresenter != null) {
			mPresenter.connectDevice(mCurrentDevice);
		}
	}

    private void initViews() {
        mDialog = new LoadingDialog(this);
        // The back key can cancel the dialog, but a tap outside it cannot.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        Bundle args = new Bundle();
        args.putBoolean("EXTRA_IS_INIT_PROCESS", false);
        BaseInitFragment newFragment = new OauthLoginFragment();
        newFragment.setArguments(args);

        setFrameContainer(newFragment);
    }

    public void setFrameContainer(BaseInitFragment f) {
        FragmentManager fm = getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, f);
        // commit() is asynchronous; the replaced fragment is attached on a later main-thread pass.
        ft.commit();
    }

    /**
     * Going by the greenrobot EventBus method-name convention, this handler runs on the main
     * thread. Any BLE-connected event hides the loading dialog.
     */
    public void onEventMainThread(EventBLEConnected event) {
		Logger.log(TAG + "Event BLE Connected");
        hideLoading();
    }

    @Override
    public void showLoading() {
        // The message is set on each call, before the dialog is displayed.
        mDialog.setMessage(getString(R.string.ble_connecting));
        mDialog.display();
    }

    @Override
    public void hideLoading() {
        mDialog.dismiss();
    }

    @Override
    public void showOpenBTConfirmDialog() {
        // System prompt asking the user to turn Bluetooth on. The answer comes back to
        // onActivityResult with request code 2.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 2);
    }

}
