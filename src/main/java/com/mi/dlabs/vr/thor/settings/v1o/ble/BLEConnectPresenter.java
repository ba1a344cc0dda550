/*
 * Runs one BLE connect attempt for a device and reports progress to an attached BLEConnectView.
 * connectDevice asks the view to request Bluetooth when it is off. Otherwise it shows loading,
 * starts the connection and schedules a 30-second timeout message. EventBLEConnected cancels that
 * message. If the message fires, loading is hidden and EventBLEConnectTimeout is posted. clear
 * detaches the view, drops pending messages and unregisters from EventBus.
 */
package com.mi.dlabs.vr.thor.settings.v1o.ble;

import android.os.Handler;
import android.os.Message;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.companionclient.event.EventBLEConnected;
import com.mi.dlabs.vr.thor.init.v1o.BLEConnectHandler;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.EventBLEConnectTimeout;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public class BLEConnectPresenter {
    private static final String TAG = "BLEConnectPresenter: ";
    private static final int MESSAGE_BLE_CONNECT_TIMEOUT = 1;
    private static final int MESSAGE_GET_WHO_AM_I_TIME_OUT = 2;
    private static final long BLE_CONNECT_TIMEOUT_PERIOD = TimeUnit.SECONDS.toMillis(30);
    public static final int ENABLE_BT_REQUEST = 2;

    private BLEConnectView mView;
    private BLEConnectHandler mBLEHandler;
    private DeviceRecord mDevice;

    /**
     * The no-argument Handler binds to the creating thread's Looper, so the presenter must be
     * built on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_BLE_CONNECT_TIMEOUT || msg.what == MESSAGE_GET_WHO_AM_I_TIME_OUT) {
                hideLoading();
                EventBus.getDefault().post(new EventBLEConnectTimeout());
            }
        }
    };

    public BLEConnectPresenter() {
        mBLEHandler = BLEConnectHandler.getInstance();
        mBLEHandler.init();

        // Registration happens in the constructor, so events arrive even before attachView and
        // keep arriving until clear.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void attachView(BLEConnectView view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public void clear() {
        detachView();
        mBLEHandler.clear();
        // A null token removes every pending message, so no timeout fires after clear.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void connectDevice(DeviceRecord record) {
        // A null record is ignored, and the previously stored device stays.
        if (record == null) return;
        mDevice = record;
        if (!isBLEEnabled()) {
            showOpenBTConfirmDialog();
        } else {
            connectDevicePrivate();
        }
    }

    private void connectDevicePrivate() {
        // Restarts the timeout window instead of stacking messages. A retry at 20 seconds times
        // out at 50 seconds, not at 30.
        mHandler.removeMessages(MESSAGE_BLE_CONNECT_TIMEOUT);
        showLoading();
        mBLEHandler.connectToDevice(mDevice.getBleMac());
        mHandler.sendEmptyMessageDelayed(MESSAGE_BLE_CONNECT_TIMEOUT, BLE_CONNECT_TIMEOUT_PERIOD);
    }

    public boolean isBLEEnabled() {
        return mBLEHandler.isBTEnable();
    }

    public void onEventMainThread(EventBLEConnected event) {
        Logger.info("BLEConnectPresenter: Event Ble Connected");
        mHandler.removeMessages(MESSAGE_BLE_CONNECT_TIMEOUT);
    }

    final void hideLoading() {
        // Each view call is skipped after detachView, so late timeouts cannot touch a destroyed
        // view.
        if (isViewAttached()) {
            mView.hideLoading();
        }
    }

    private void showLoading() {
        if (isViewAttached()) {
            mView.showLoading();
        }
    }

    private void showOpenBTConfirmDialog() {
        if (isViewAttached()) {
            mView.showOpenBTConfirmDialog();
        }
    }

}
