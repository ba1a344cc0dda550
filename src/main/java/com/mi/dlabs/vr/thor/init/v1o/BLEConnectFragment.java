/*
 * Drives a Bluetooth LE pairing screen. A button tap starts a scan, the fragment connects to the
 * first advertised device that carries a service-data record, and it then polls a who-am-i call
 * until that returns a device name. Progress is kept in mStatus, and each change is followed by
 * refreshViews, which redraws the animations, texts and button for that state. BLEConnectHandler
 * does the radio work and reports back through EventBus events handled by the onEventMainThread
 * methods. The local Handler runs the scan and connect timeouts and the spaced who-am-i retries.
 * Depending on the result, the flow moves the host on to Wi-Fi setup, finishes the host activity,
 * or shows a recovery prompt when the device address does not match the account token.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.companionclient.BTDevice;
import com.mi.dlabs.vr.companionclient.DeviceInfo;
import com.mi.dlabs.vr.companionclient.StateHolder;
import com.mi.dlabs.vr.companionclient.event.EventApiLoaded;
import com.mi.dlabs.vr.companionclient.event.EventBLEConnected;
import com.mi.dlabs.vr.companionclient.event.EventScanBleTimeout;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BLEConnectFragment extends BaseInitFragment {
    /**
     * The trailing space separates the tag from the message where it is used as a prefix in
     * Logger.log calls.
     */
    private static final String TAG = "BLEConnectFragment ";

    /**
     * Help pages opened by the underlined link, chosen by mStatus in initViews. INIT, FAILED and
     * RECOVERY each map to one of these, and any other state opens an empty url.
     */
    private static final String INIT_H5_LINK = AppHelper.getVrUrl("/help_feedback/detail_init_LED_light_exception.html");
    private static final String FAILED_H5_LINK = AppHelper.getVrUrl("/help_feedback/detail_init_cannot_pair_v1o.html");
    private static final String RECOVERY_H5_LINK = AppHelper.getVrUrl("/help_feedback/detail_ota_force_recovery.html");
    /**
     * Limit for getWhoAmI. With the count at 0, it allows the first reply plus up to 14 retries
     * spaced one second apart before the state turns FAILED.
     */
    private static final int MAX_RETRY_TIME = 15;
    private static final long TIME_PERIOD_GET_WHO_AM_I = TimeUnit.SECONDS.toMillis(1);
    /**
     * Timeouts armed on mHandler. Scanning gets 60 s to find a matching advertisement and
     * connecting gets 45 s to raise EventBLEConnected; either expiry sets FAILED.
     */
    private static final long SCAN_BLUETOOTH_TIME_OUT_PERIOD = TimeUnit.SECONDS.toMillis(60);
    private static final long CONNECT_TIME_OUT_PERIOD = TimeUnit.SECONDS.toMillis(45);
    /**
     * Advertising record type that selects the device to connect to; the first scan result
     * carrying it ends the scan.
     */
    private static final int SERVICE_DATA_TYPE = 0x16;

    @Bind(R.id.title_tv)
    TextView mTitleTv;

    @Bind(R.id.ble_connect_tv)
    CustomTextView mConnectTv;

    @Bind(R.id.ble_connect_iv)
    LottieAnimationView mConnectView;

    @Bind(R.id.ble_connect_hint_tv)
    CustomTextView mHintTv;

    @Bind(R.id.loading_anim)
    LottieAnimationView mLoadingView;

    @Bind(R.id.btn)
    CustomTextView mBtn;

    @Bind(R.id.link)
    CustomTextView mLinkTv;

    /**
     * Set only when the host is a V1OInitActivity. When null, the button skips the Bluetooth check
     * and the OFF status shows no enable dialog.
     */
    private V1OInitActivity mInitActivity;

    /**
     * Shared instance taken in onCreateView. Its scan, connect and whoami results come back as
     * EventBus events.
     */
    BLEConnectHandler mBLEHandler;

    /**
     * Message codes for mHandler. The two timeouts share one failure path, while
     * MESSAGE_GET_WHO_AM_I carries a delayed retry.
     */
    private static final int MESSAGE_SCAN_BT_TIMEOUT = 1;
    private static final int MESSAGE_CONNECT_BT_TIMEOUT = 2;
    private static final int MESSAGE_GET_WHO_AM_I = 3;

    /**
     * Named devices reported during the current scan; startScan clears the list before each new
     * scan.
     */
    private List<BTDevice> mDeviceList = new ArrayList<>();

    /**
     * Counts who-am-i failures. doClickBtn resets it, and so does reaching MAX_RETRY_TIME.
     */
    private int mRetryTimes;
    /**
     * Current screen state. refreshViews and the link's help page both read it, and it is saved
     * under EXTRA_STATUS across recreation.
     */
    STATUS mStatus = STATUS.INIT;
    /**
     * Set when the button is tapped with Bluetooth off. The next non-OFF status then starts
     * pairing as if the button had been tapped again, and the flag is cleared at that point.
     */
    private boolean mInBLEEnableProcess = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; the timeouts and retries run
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SCAN_BT_TIMEOUT:
                case MESSAGE_CONNECT_BT_TIMEOUT:
                    // A scan or connect timeout lands here. stopScan ends the radio work and the
                    // screen shows the retry button.
                    mStatus = STATUS.FAILED;
                    mBLEHandler.stopScan();
                    refreshViews();
                    break;
                case MESSAGE_GET_WHO_AM_I:
                    // Delayed retry posted by getWhoAmI; its reply arrives again through
                    // onEventMainThread(EventApiLoaded).
                    mBLEHandler.whoami();
                    break;
                default:
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ble_connect_activity, container, false);
        // Fields must be bound before initViews and refreshViews, which dereference them.
        ButterKnife.bind(this, view);
        mBLEHandler = BLEConnectHandler.getInstance();
        if (getActivity() instanceof V1OInitActivity) {
            mInitActivity = (V1OInitActivity) getActivity();
        }
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        // A new fragment draws INIT here, the default of mStatus.
        refreshViews();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onViewStateRestored; STATUS is an enum and therefore
        // Serializable.
        outState.putSerializable("EXTRA_STATUS", mStatus);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Only mStatus is restored; the views show it on the next refreshViews call.
            mStatus = (STATUS) savedInstanceState.getSerializable("EXTRA_STATUS");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scan and drops every pending timeout and retry, so none of them runs after
        // destruction.
        mBLEHandler.stopScan();
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        // push the title below the status bar
        mTitleTv.setPadding(mTitleTv.getPaddingLeft(),
                mTitleTv.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(getActivity()),
                mTitleTv.getPaddingRight(), mTitleTv.getPaddingBottom());
        // With Bluetooth off, the tap only asks to enable it and records that in
        // mInBLEEnableProcess; pairing then begins from onBLEStatusChanged.
        mBtn.setOnClickListener((View view) -> {
            if (mInitActivity != null && !mInitActivity.isBLEEnabled()) {
                mInBLEEnableProcess = true;
                mInitActivity.showOpenBTConfirmDialog();
            } else {
                doClickBtn();
            }
        });
        mLinkTv.getPaint().setFlags(mLinkTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
        mLinkTv.setOnClickListener((View v) -> {
            // Stays empty for PAIRING and CONNECTING, whose link text refreshViews cleared on
            // entering PAIRING.
            String url = "";
            switch (mStatus) {
                    case INIT:
                        url = INIT_H5_LINK;
                        break;
                    case FAILED:
                        url = FAILED_H5_LINK;
                        break;
                    case RECOVERY:
                        url = RECOVERY_H5_LINK;
                        break;
                    default:
                }
            Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.webview");
            intent.putExtra("EXTRA_WEBVIEW_URL", url);
            intent.putExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", true);
            intent.putExtra("EXTRA_TITLE",
                    getString(com.mi.dlabs.vr.thor.R.string.about_feedback_and_help));
            // Restricts the implicit webview intent to components of this app's own package.
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startActivity(intent);
        });
    }

    /**
     * Starts a fresh attempt. refreshViews runs after startScan, so the PAIRING layout appears
     * even while a permission request is pending.
     */
    private void doClickBtn() {
        mRetryTimes = 0;
        mStatus = STATUS.PAIRING;
        startScan();
        refreshViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from startScan. Only a grant of the first permission starts
        // scanning; otherwise nothing starts and the state is left unchanged.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanWithTimeout();
                }
        }
    }

    private void startScan() {
        // Ends any running scan and drops the previous scan's devices.
        mBLEHandler.stopScan();
        mDeviceList.clear();
        // The runtime location check applies only from API 23 on; earlier versions scan right
        // away.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            int res = getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (res == PackageManager.PERMISSION_GRANTED) {
                startScanWithTimeout();
            } else if (res == PackageManager.PERMISSION_DENIED) {
                Log.e(TAG, "startScan, checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED");
                requestPermissions(permissions, 1);
            } else {
                // Any result other than granted or denied shows a dialog whose button dismisses it
                // and requests the same permission.
                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
                builder.setTitle("\u4f4d\u7f6e\u6743\u9650");
                builder.setMessage("\u793a\u4f8b\u5e94\u7528\u5c06\u8981\u5f00\u542f\u4f4d\u7f6e\u6743\u9650\u7528\u4e8e\u84dd\u7259\u914d\u5bf9");
                builder.setNeutralButton("\u6211\u77e5\u9053\u4e86", (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    requestPermissions(permissions, 1);
                });
                builder.show();
            }
        } else {
            startScanWithTimeout();
        }
    }

    private void startScanWithTimeout() {
        Logger.log(TAG + "BLE Enabled and Start Scan");
        // Removing the old message first keeps a single scan timeout pending, restarted at 60 s
        // for each scan.
        mHandler.removeMessages(MESSAGE_SCAN_BT_TIMEOUT);
        mBLEHandler.scan();
        mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_BT_TIMEOUT, SCAN_BLUETOOTH_TIME_OUT_PERIOD);
    }

    /**
     * First who-am-i call after connecting; unlike getWhoAmI it neither counts nor waits.
     */
    private void firstGetWhoAmI() {
        mBLEHandler.whoami();
    }

    /**
     * Runs after each empty or failed reply. Example: starting at 0, failures 1 to 14 each
     * schedule another call one second later. The 15th raises the count to 15, which is not below
     * MAX_RETRY_TIME, so the count resets to 0 and the screen shows FAILED.
     */
    private void getWhoAmI() {
        mRetryTimes++;
        if (mRetryTimes < MAX_RETRY_TIME) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_GET_WHO_AM_I, TIME_PERIOD_GET_WHO_AM_I);
        } else {
            mRetryTimes = 0;
            mStatus = STATUS.FAILED;
            mBLEHandler.stopScan();
            refreshViews();
        }
    }

    public void onEventMainThread(EventBLEConnected event) {
        Logger.log(TAG + "Event Ble Connected");
        // The connection arrived in time, so the connect timeout is removed before the device
        // identity is queried.
        mHandler.removeMessages(MESSAGE_CONNECT_BT_TIMEOUT);
        firstGetWhoAmI();
    }

    public void onEventMainThread(EventScanBleTimeout event) {
        Logger.log(TAG + "Event Scan Ble Timeout");
        // A scan timeout event on the bus ends pairing the same way as the local timeout messages.
        mStatus = STATUS.FAILED;
        mBLEHandler.stopScan();
        refreshViews();
    }

    public void onEventMainThread(EventApiLoaded loaded) {
        // 2005: whoami api
        if (loaded.method.getNumber() == 2005) {
            // The payload is a StateHolder. Only state 0 leads to reading its value as DeviceInfo.
            StateHolder stateHolder = (StateHolder) loaded.payload;
            int errCode = stateHolder.getState();
            Logger.log(TAG + "Event WhoAmI " + errCode);
            if (errCode == 0) {
                DeviceInfo deviceInfo = (DeviceInfo) stateHolder.getValue();
                // A reply without a device name counts as a failure and is retried like a non-zero
                // state.
                if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.deviceName)) {
                    getWhoAmI();
                } else {
                    handleWhoamIResponse(deviceInfo);
                }
            } else {
                getWhoAmI();
            }
        }
    }

    private void handleWhoamIResponse(DeviceInfo deviceInfo) {
        // Three outcomes. A matching device not yet connected moves the flow to Wi-Fi setup
        // through mListener. A matching device already connected finishes the host activity. A
        // mismatch shows RECOVERY.
        if (isCurrentAccount(deviceInfo)) {
            if (!deviceInfo.connected) {
                AppHelper.showToast((CharSequence) (getString(R.string.ble_connect_succeed) + deviceInfo.deviceName));
                if (mListener != null) {
                    mListener.onInitStatusChanged(V1OInitActivity.INIT_STATUS.WIFI_CONNECT);
                }
            } else {
                AppHelper.showToast((CharSequence) getResources().getString(R.string.connect_and_login_succeed));
                getActivity().finish();
            }
        } else {
            mStatus = STATUS.RECOVERY;
            mBLEHandler.stopScan();
            refreshViews();
        }


    }

    /**
     * An empty device address passes; otherwise the account token must equal it exactly. Example:
     * a null token with an address gives false, an equal token gives true, and an empty address
     * gives true even with a null token.
     */
    private boolean isCurrentAccount(DeviceInfo deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo.address)) {
            return true;
        }
        String address = VRBizManager.getInstance().getAccountManager().getToken();
        if (address == null) {
            return false;
        } else {
            return address.equals(deviceInfo.address);
        }
    }

    public void onEventMainThread(BTDevice device) {
        Logger.log(TAG + "Event BT Device: " + device.device.getName());
        // Nameless scan results are ignored before anything is recorded.
        if (TextUtils.isEmpty(device.device.getName())) {
            return;
        }
        mDeviceList.add(device);
        BluetoothDevice bluetoothDevice = device.device;
        List<BTDevice.AdvertisingRecord> records = BTDevice.parseRecords(device.scanRecord);
        if (records.isEmpty()) {
            return;
        }
        // The first record of SERVICE_DATA_TYPE stops the scan, switches to CONNECTING and
        // connects; return leaves later records and devices unused.
        for (BTDevice.AdvertisingRecord record : records) {
            if (record.type == SERVICE_DATA_TYPE) {
                // Removed before connecting, so a late scan expiry cannot fail the connection in
                // progress.
                mHandler.removeMessages(MESSAGE_SCAN_BT_TIMEOUT);
                mBLEHandler.stopScan();
                mStatus = STATUS.CONNECTING;
                refreshViews();
                mBLEHandler.connectTo(bluetoothDevice);
                mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_BT_TIMEOUT, CONNECT_TIME_OUT_PERIOD);
                return;
            }
        }
    }

    final void refreshViews() {
        mHintTv.setVisibility(View.VISIBLE);
        switch (mStatus) {
            case INIT:
                mConnectView.setAnimation("animation-ble-connect-init.json");
                mConnectView.setImageAssetsFolder("v1o-ble-connect-init-images/");
                mConnectView.loop(true);
                mConnectView.playAnimation();
                mConnectTv.setText(getResources().getString(R.string.ble_connect_init_hint));
                mHintTv.setText(getResources().getString(R.string.ble_connect_hint));
                mLoadingView.setVisibility(View.GONE);
                mBtn.setVisibility(View.VISIBLE);
                mBtn.setText(getResources().getString(R.string.ble_connect_init_btn));
                mLinkTv.setText(getResources().getString(R.string.ble_connect_init_link));
                break;
            case PAIRING:
                mConnectView.setAnimation("animation-ble-connecting.json");
                mConnectView.setImageAssetsFolder("v1o-ble-connecting-images/");
                mConnectView.loop(true);
                mConnectView.playAnimation();
                mConnectTv.setText(getString(R.string.ble_connect_pairing_hint));
                mHintTv.setText(getString(R.string.ble_connect_hint));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.setAnimation("animation-v1o-ble-loading.json");
                mLoadingView.setImageAssetsFolder("v1o-ble-loading-images/");
                mLoadingView.loop(true);
                mLoadingView.playAnimation();
                mBtn.setVisibility(View.INVISIBLE);
                mLinkTv.setText(null);
                break;
            case CONNECTING:
                // Only the main text changes. The PAIRING animation, loading spinner and hidden
                // button stay as PAIRING left them.
                mConnectTv.setText(getString(R.string.ble_connect_connecting_hint));
                break;
            case FAILED:
                mConnectView.setAnimation("animation-ble-connect-init.json");
                mConnectView.setImageAssetsFolder("v1o-ble-connect-init-images/");
                mConnectView.loop(true);
                mConnectView.playAnimation();
                mConnectTv.setText(getResources().getString(R.string.ble_connect_failed_hint));
                mHintTv.setText(getResources().getString(R.string.ble_connect_hint));
                mLoadingView.setVisibility(View.GONE);
                mBtn.setVisibility(View.VISIBLE);
                mBtn.setText(getResources().getString(R.string.btn_retry));
                mLinkTv.setText(getResources().getString(R.string.ble_connect_failed_link));
                break;
            case RECOVERY:
                // Replaces the Lottie animation with a static image; INIT and FAILED set an
                // animation again when entered.
                mConnectView.setImageResource(R.drawable.matching_img_factory_setting);
                mConnectTv.setText(getResources().getString(R.string.ble_connect_recovery_hint_1));
                // mHintTv becomes visible again once the state leaves RECOVERY.
                mHintTv.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mBtn.setVisibility(View.VISIBLE);
                mBtn.setText(getResources().getString(R.string.ble_connect_recovery_btn));
                mLinkTv.setText(R.string.ble_connect_recovery_link);
                break;
            default:
        }
    }

    @Override
    public void onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS status) {
        if (status == BLEStatusChangedListener.BLE_STATUS.OFF) {
            if (mInitActivity != null && !mInitActivity.isBLEEnabled()) {
                mInitActivity.showOpenBTConfirmDialog();
            }
            mHandler.removeMessages(MESSAGE_SCAN_BT_TIMEOUT);
            mStatus = STATUS.INIT;
            refreshViews();
        } else if (mInBLEEnableProcess) {
            mInBLEEnableProcess = false;
            doClickBtn();
        } else {
            if (mStatus == STATUS.PAIRING) {
                startScan();
            }
        }
    }

    /**
     * Screen states in the order of a normal attempt. INIT, FAILED and RECOVERY show the button,
     * and its tap starts a new attempt through doClickBtn.
     */
    enum STATUS {
        INIT,
        PAIRING,
        CONNECTING,
        FAILED,
        RECOVERY
    }
}
