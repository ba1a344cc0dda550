/*
 * Lets the user view, join and forget the Wi-Fi networks of the current device over BLE, showing
 * unsaved scan results in one list and saved networks in another. Requests go out through the
 * shared BLE handler: status fetch, scan, connect, forget and enable. Replies come back as
 * EventBus events, which onEventMainThread dispatches by method number into handlers that rebuild
 * the lists. Each request also queues a delayed handler message as a timeout, and the matching
 * reply cancels it. The two inner adapters read and write the activity's lists, SSID maps and
 * row-position maps directly, so every list change must clear the position maps and notify the
 * adapter.
 */
package com.mi.dlabs.vr.thor.settings.v1o;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.companionclient.StateHolder;
import com.mi.dlabs.vr.companionclient.WifiSetupInfo;
import com.mi.dlabs.vr.companionclient.event.EventApiLoaded;
import com.mi.dlabs.vr.companionclient.event.EventBLEConnected;
import com.mi.dlabs.vr.companionclient.event.EventBLEDisconnected;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.init.v1o.BLEConnectHandler;
import com.mi.dlabs.vr.thor.init.v1o.WIFIConnectFragment;
import com.mi.dlabs.vr.thor.settings.v1o.ble.BLEConnectPresenter;
import com.mi.dlabs.vr.thor.settings.v1o.ble.BLEConnectView;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.DeviceInfoRefreshEvent;
import com.mi.dlabs.vr.vrbiz.event.EventBLEConnectTimeout;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;
import com.oculus.companion.server.Protocol;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements BLEConnectView so the presenter can show and hide the connecting dialog and can ask
 * for Bluetooth to be turned on.
 */
public class WifiSettingActivity extends BaseActivity implements BLEConnectView {
    /**
     * Intent extra keys passed to WifiSettingDialog and read back from its result in
     * onActivityResult; SSID and EAP flag go out, and SSID, password and user name come back.
     */
    public static final String EXTRA_SSID = "EXTRA_SSID";
    public static final String EXTRA_PASSWORD = "EXTRA_PASSWORD";
    public static final String EXTRA_IS_EAP = "EXTRA_IS_EAP";
    public static final String EXTRA_USERNAME = "EXTRA_USERNAME";

    private static final String TAG = "WifiSettingActivity";
    /**
     * Timeouts and poll delay in milliseconds: 45 s for a scan, 30 s for a status reply, 1 s
     * before each status poll, and 45 s for a connect.
     */
    private static final long LOAD_WIFI_TIMEOUT_PERIOD = TimeUnit.SECONDS.toMillis(45);
    private static final long GET_WIFI_STATUS_TIMEOUT_PERIOD = TimeUnit.SECONDS.toMillis(30);
    private static final long GET_WIFI_STATUS_TIME_PERIOD = TimeUnit.SECONDS.toMillis(1);
    private static final long CONNECT_WIFI_TIMEOUT_PERIOD = TimeUnit.SECONDS.toMillis(45);
    /**
     * Request code for the password dialog; request code 2 is used separately for the system
     * Bluetooth-enable prompt.
     */
    public static final int WIFI_PASSWORD_REQUEST = 1;
    /**
     * Handler message ids. Each timeout id is removed when its reply event arrives; if it is not
     * removed, handleMessage shows a failure toast.
     */
    private static final int MESSAGE_LOAD_WIFI_TIMEOUT = 1;
    private static final int MESSAGE_CONNECT_WIFI_TIMEOUT = 2;
    private static final int MESSAGE_GET_WIFI_STATUS = 3;
    private static final int MESSAGE_GET_WIFI_STATUS_TIMEOUT = 4;
    /**
     * SSID text a status reply may carry when the device has no real network name; such a reply is
     * not recorded as a connection.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    @Bind(R.id.title_bar)
    TitleBarStyleB mTitleBar;
    @Bind(R.id.wifi_list)
    RecyclerView mWifiListView;
    @Bind(R.id.wifi_list_scrollview)
    ScrollView mScrollView;
    @Bind(R.id.refresh_btn)
    CustomImageView mRefreshBtn;
    @Bind(R.id.wifi_configured_list)
    RecyclerView mWifiConfiguredListView;
    @Bind(R.id.divider)
    View mDivider;

    WifiManager mWifiManager;
    WifiConfiguration mWifiConfig;
    DeviceRecord mCurrentDevice;
    BLEConnectHandler mBLEHandler;
    BLEConnectPresenter mPresenter;
    private LoadingDialog mDialog;

    private WifiAdapter mAdapter;
    private WifiConfiguredAdapter mConfiguredAdapter;

    /**
     * Unsaved scan results and saved networks. Each list has a map from SSID to the same model
     * objects, so a change to a list must be made to its map too.
     */
    private List<MyWIFIModel> mModelList;
    private List<MyWIFIModel> mKnownModelList;

    /**
     * SSID to adapter row, filled only as rows are bound in onBindViewHolder. These maps are
     * cleared whenever list contents or order change, so stale positions are not looked up.
     */
    private Map<String, Integer> mPositionMap;
    private Map<String, Integer> mConfiguredPosMap;
    private Map<String, MyWIFIModel> mKnownListMap;
    private Map<String, MyWIFIModel> mModelListMap;

    /**
     * mConnectingSsid is the network a connect request is pending for, mConnectedSsid is the
     * device's current network, and selectSsid is the saved network a forget was requested for.
     */
    private String mConnectingSsid;
    private String mConnectedSsid;
    private String selectSsid;
    /**
     * Null until the first BLE connect or BLE timeout event sets it.
     */
    private STATUS status;
    /**
     * Signal icons indexed by the 0 to 3 level that WifiManager.calculateSignalLevel returns for
     * four levels.
     */
    private final int wifiIcons[] = new int[]{
            R.drawable.v1o_star_wifi_index1,
            R.drawable.v1o_star_wifi_index2,
            R.drawable.v1o_star_wifi_index3,
            R.drawable.v1o_star_wifi_index4
    };

    /**
     * Set by every BLE disconnect event and cleared on reconnect; while set, the refresh button
     * reconnects instead of polling.
     */
    private boolean hasDisconnecteManually = false;
    /**
     * Becomes true once a scan reply succeeds. While it is false, a BLE connect event restarts the
     * status fetch through handleBlockEvent. The refresh button clears it.
     */
    private boolean hasScanWifiSuccessful = false;

    /**
     * Attempt counters checked against MAX_RETRY_TIME; each goes back to 0 on success or after the
     * limit shows the scan-failed toast.
     */
    private int mGetWifiStatusRetryTimes = 0;
    private int mLoadWifiRetryTimes = 0;
    private static final int MAX_RETRY_TIME = 5;
    /**
     * Adapter position of the row being connected or forgotten; -1 when there is none.
     */
    private int selectPos = -1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOAD_WIFI_TIMEOUT:
                    showScanFailedToast();
                    break;
                case MESSAGE_GET_WIFI_STATUS:
                    // When Bluetooth is off, the dialog is dropped and the presenter reconnects,
                    // but the status request below is sent in either case.
                    if (!mBLEHandler.isBTEnable()) {
                        hideLoading();
                        mPresenter.connectDevice(mCurrentDevice);
                    }
                    mBLEHandler.getWifiStatus();
                    break;
                case MESSAGE_GET_WIFI_STATUS_TIMEOUT:
                    showScanFailedToast();
                    break;
                case MESSAGE_CONNECT_WIFI_TIMEOUT:
                    showWifiConnectFailedToast();
                    break;
            }
        }
    };

    /**
     * Orders higher status values first, then rows with empty SSIDs, then by first character only.
     * Example: two NOT_CONNECTED rows beta and Alpha compare 'b' (98) with 'A' (65), so Alpha
     * sorts first.
     */
    Comparator<MyWIFIModel> mComparator = new Comparator<MyWIFIModel>() {

        @Override
        public int compare(MyWIFIModel lhs, MyWIFIModel rhs) {
            if (lhs == null && rhs != null) {
                return -1;
            } else if (lhs != null && rhs == null) {
                return 1;
            } else if (lhs == null && lhs == null) {
                return 0;
            }
            int rel = -1;
            if (lhs.status > rhs.status) {
                rel = -1;
            } else if (lhs.status < rhs.status) {
                rel = 1;
            } else {
                if (TextUtils.isEmpty(lhs.ssid) && !TextUtils.isEmpty(rhs.ssid)) {
                    rel = -1;
                } else if (!TextUtils.isEmpty(lhs.ssid) && TextUtils.isEmpty(rhs.ssid)) {
                    rel = 1;
                } else if (TextUtils.isEmpty(lhs.ssid) && TextUtils.isEmpty(rhs.ssid)) {
                    rel = 0;
                } else {
                    // Only first characters are compared, so Alpha and Apple tie; Collections.sort
                    // is stable, so tied rows keep their scan order.
                    if (lhs.ssid.charAt(0) > rhs.ssid.charAt(0)) {
                        rel = 1;
                    } else if (lhs.ssid.charAt(0) < rhs.ssid.charAt(0)) {
                        rel = -1;
                    } else {
                        rel = 0;
                    }
                }
            }
            return rel;
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 comes from the Bluetooth-enable prompt in showOpenBTConfirmDialog; once
        // the user accepts, the device connection is retried.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (mPresenter != null) {
                mPresenter.connectDevice(mCurrentDevice);
            }
        } else if (requestCode == WIFI_PASSWORD_REQUEST && resultCode == RESULT_OK) {
            String mSSID = intent.getStringExtra(EXTRA_SSID);
            String mPassword = intent.getStringExtra(EXTRA_PASSWORD);
            String mUserName = intent.getStringExtra(EXTRA_USERNAME);
            MyWIFIModel model = null;
            MyWIFIModel model1 = null;
            WifiConfiguredAdapter.WifiViewHolder holder = null;
            Protocol.WifiAuthentication auth = null;
            int type = -1;
            int position = -1;
            // Recorded before the request so the connect reply handlers know which saved row to
            // update.
            mConnectingSsid = mSSID;
            // The SSID is looked up first among scan rows, then among saved rows. Type 0
            // means the unsaved scan list and type 1 means the saved list.
            if (mPositionMap.containsKey(mSSID) || mModelListMap.containsKey(mSSID)) {
                type = 0;
                Integer pos = mPositionMap.get(mSSID);
                // An SSID found only in mModelListMap has no bound row, so its position stays -1.
                position = pos != null ? pos : -1;
                model = mModelListMap.get(mSSID);
            } else {
                type = 1;
                Integer pos = mConfiguredPosMap.get(mSSID);
                if (pos != null) {
                    position = pos;
                    // Only a row currently laid out has a holder; otherwise holder stays null and
                    // no label is changed here.
                    holder = (WifiConfiguredAdapter.WifiViewHolder) mWifiConfiguredListView.findViewHolderForAdapterPosition(position);
                }
                model1 = mKnownListMap.get(mSSID);
            }
            selectPos = position;
            // auth comes from whichever model was found; if neither map has the SSID, it stays
            // null and is passed on as null.
            if (model != null) {
                auth = model.auth;
            } else if (model1 != null) {
                auth = model1.auth;
            }
            WIFIConnectFragment.WIFIConnectInfo info = new WIFIConnectFragment.WIFIConnectInfo(mSSID, mPassword, mUserName, auth);
            // Starts the connect and its 45 s timeout before the lists are edited.
            startConnectWifi(info);

            // A scan-list network moves into the saved list as CONNECTING. Both position maps are
            // cleared because rows shift, both lists are redrawn, and the page scrolls back to the
            // top.
            if (type == 0) {
                if (null != model) {
                    mModelList.remove(model);
                    mModelListMap.remove(model.ssid);
                    model.status = MyWIFIModel.STATUS_CONNECTING;
                    mKnownListMap.put(model.ssid, model);
                    mKnownModelList.add(model);
                }
                mConfiguredPosMap.clear();
                mConfiguredAdapter.notifyDataSetChanged();
                mPositionMap.clear();
                mAdapter.notifyDataSetChanged();
                scrollToTop();
            } else {
                // For a saved network only the visible row's label changes; its model status is
                // left as it is.
                if (null != holder) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(R.string.wifi_status_connecting);
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before initViews touches mTitleBar, variables are created
        // before the adapters take the lists, and the subscriber is registered before
        // connectDevice so connection events reach this activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_setting_activity_new);
        ButterKnife.bind(this);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);
        initVariables();
        initViews();
        initAdapters();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPresenter.connectDevice(mCurrentDevice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every queued message keeps pending timeouts from showing toasts after the
        // activity is destroyed.
        mBLEHandler.clear();
        mPresenter.clear();
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Also initialises the shared BLE handler and attaches this activity as the presenter's view;
     * both are released again in onDestroy.
     */
    private void initVariables() {
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        mBLEHandler = BLEConnectHandler.getInstance();
        mBLEHandler.init();
        mPresenter = new BLEConnectPresenter();
        mPresenter.attachView(this);
        mModelList = new ArrayList<MyWIFIModel>();
        mKnownModelList = new ArrayList<>();
        mPositionMap = new HashMap<>();
        mConfiguredPosMap = new HashMap<>();
        mKnownListMap = new HashMap<>();
        mModelListMap = new HashMap<>();
        mWifiConfig = new WifiConfiguration();
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private void initViews() {
        // Adds the status-bar height to the title bar's top padding, to match the translucent,
        // no-limits window set in onCreate.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(this), mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        mTitleBar.setTitle(getString(R.string.wifi_setting_title));
        mDialog = new LoadingDialog(this);
        // The loading dialog can be closed with back but not by touching outside it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        // Clearing hasScanWifiSuccessful lets the next BLE connect event rerun the status fetch.
        // After a disconnect, the handler reconnects when mPresenter.isBLEEnabled() is true and
        // the presenter connects otherwise. After a BLE timeout the presenter connects. In any
        // other case a fresh status poll starts.
        mRefreshBtn.setOnClickListener(v -> {
            hasScanWifiSuccessful = false;
            if (hasDisconnecteManually) {

                if (mPresenter.isBLEEnabled()) {
                    handleBLEReconnect();
                } else {
                    mPresenter.connectDevice(mCurrentDevice);
                }
            } else {
                if (status == STATUS.BLE_FAILED) {
                    mPresenter.connectDevice(mCurrentDevice);
                } else {
                    getWifiStatus();
                }
            }
        });
    }

    private void handleBLEReconnect() {
        // Shows the connecting dialog while the shared handler reconnects; the BLE connected event
        // then drives the status fetch.
        showLoading();
        mBLEHandler.reConnect();
    }

    /**
     * The adapters hold the activity's own lists, so edits to mModelList and mKnownModelList
     * appear once the adapter is notified.
     */
    private void initAdapters() {
        mAdapter = new WifiAdapter(this);
        mAdapter.setDataList(mModelList);
        mWifiListView.setLayoutManager(new LinearLayoutManager(this));
        mWifiListView.setHasFixedSize(true);
        mWifiListView.setAdapter(mAdapter);
        mWifiListView.setNestedScrollingEnabled(false);

        mConfiguredAdapter = new WifiConfiguredAdapter(this);
        mConfiguredAdapter.setDataList(mKnownModelList);
        mWifiConfiguredListView.setLayoutManager(new LinearLayoutManager(this));
        mWifiConfiguredListView.setHasFixedSize(true);
        mWifiConfiguredListView.setAdapter(mConfiguredAdapter);
        mWifiConfiguredListView.setNestedScrollingEnabled(false);
    }

    private void scrollToTop() {
        // Posted to the view's queue, so the scroll runs after the current event has finished.
        mScrollView.post(() -> mScrollView.fullScroll(ScrollView.FOCUS_UP));
    }

    /**
     * Polls Wi-Fi status through the handler every 1000 ms, up to MAX_RETRY_TIME attempts. The
     * counter is reset when the limit is hit or when the device reports Wi-Fi enabled.
     */
    private void getWifiStatus() {
        // With Bluetooth off the device connection is restarted instead of polling; after a BLE
        // timeout only the failure toast is shown.
        if (!mBLEHandler.isBTEnable()) {
            mPresenter.connectDevice(mCurrentDevice);
        } else {
            if (status == STATUS.BLE_FAILED) {
                showBleFailedToast();
            } else {
                mGetWifiStatusRetryTimes++;
                if (mGetWifiStatusRetryTimes <= MAX_RETRY_TIME) {
                    // The scanning dialog is shown on the first attempt, or again if it was closed
                    // between retries.
                    if (!mDialog.isShowing() || mGetWifiStatusRetryTimes == 1) {
                        showWifiProgressDialog();
                    }
                    // Each attempt queues a 1 s poll and its own 30 s timeout, and the status
                    // reply in onEventMainThread removes every queued timeout. Example: a sixth
                    // call in a row (counter 6 > 5) queues nothing and shows the scan-failed
                    // toast.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_GET_WIFI_STATUS, GET_WIFI_STATUS_TIME_PERIOD);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_GET_WIFI_STATUS_TIMEOUT, GET_WIFI_STATUS_TIMEOUT_PERIOD);
                } else {
                    Logger.log(TAG + "get Wifi status exceed " + MAX_RETRY_TIME + " times");
                    mGetWifiStatusRetryTimes = 0;
                    showScanFailedToast();
                }
            }
        }
    }

    /**
     * Counts scan attempts the same way as getWifiStatus: up to five requests, each with a 45 s
     * timeout. The sixth consecutive call resets the counter and shows the scan-failed toast, and
     * a successful scan reply resets it to 0.
     */
    private void loadWifi() {
        mLoadWifiRetryTimes++;
        if (mLoadWifiRetryTimes <= MAX_RETRY_TIME) {
            mBLEHandler.loadWifi();
            mHandler.sendEmptyMessageDelayed(MESSAGE_LOAD_WIFI_TIMEOUT, LOAD_WIFI_TIMEOUT_PERIOD);

        } else {
            Logger.log(TAG + "load Wifi exceed " + MAX_RETRY_TIME + " times");
            mLoadWifiRetryTimes = 0;
            showScanFailedToast();
        }
    }

    private void startConnectWifi(WIFIConnectFragment.WIFIConnectInfo info) {
        // The 45 s timeout is cancelled by a connect reply, or by a status reply that names a
        // connected network.
        mBLEHandler.connectWifi(info);
        mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_WIFI_TIMEOUT, CONNECT_WIFI_TIMEOUT_PERIOD);
    }

    private void handleWifiStatusResponse(Protocol.WifiStatusResponse response) {
        // Quotes are stripped, so a reported "\"Home\"" becomes Home and can match the plain SSIDs
        // held in the maps.
        if (response.getReachability() == Protocol.ReachabilityStatus.OK) {
            if (response.hasNetwork()) {
                String connected = response.getNetwork().getSsid().replace("\"", "");
                if (!connected.equals(UNKNOWN_SSID)) {
                    Logger.log(TAG + "Event get wifi status value connected");
                    mConnectedSsid = connected;
                    // A real connected network also ends any pending scan or connect timeout.
                    mHandler.removeMessages(MESSAGE_LOAD_WIFI_TIMEOUT);
                    mHandler.removeMessages(MESSAGE_CONNECT_WIFI_TIMEOUT);
                }
            }
        }

        // Only a non-empty saved-network list replaces mKnownModelList and mKnownListMap; with
        // zero entries the old saved rows stay.
        if (response.getKnownNetworksCount() > 0) {
            mKnownModelList.clear();
            mKnownListMap.clear();
            for (Protocol.WifiNetwork network : response.getKnownNetworksList()) {
                WifiSetupInfo info = new WifiSetupInfo();
                info.ssid = network.getSsid().replace("\"", "");
                if (network.hasSignalLevel()) {
                    info.flags = network.getSignalLevel();
                }
                // Auth number 2 sets autoConnect and hidden, which the model turns into
                // needPassword and isEAP; 3 or 4 set only autoConnect. Other values leave both
                // false.
                for (Protocol.WifiAuthentication authentication : network.getAuthList()) {
                    if (authentication.getNumber() == 2) {
                        info.autoConnect = true;
                        info.hidden = true;
                        continue;
                    }
                    if (authentication.getNumber() == 3 || authentication.getNumber() == 4) {
                        info.autoConnect = true;
                    }
                }
                MyWIFIModel model = new MyWIFIModel(info);
                // No adapter is notified here; the scan started right after this call refreshes
                // both lists through setMyModelList.
                model.status = MyWIFIModel.STATUS_SAVED;
                mKnownModelList.add(model);
                mKnownListMap.put(model.ssid, model);
            }
        }
    }

    /**
     * Acts only when the pending SSID is a saved row: it marks that row CONNECTED, every other
     * saved row SAVED, and moves it to the top. Example: saved [A, B, C] with C connecting becomes
     * [C, A, B].
     */
    private void handleWifiConnectSucceed() {
        if (mKnownListMap.containsKey(mConnectingSsid)) {
            mKnownListMap.get(mConnectingSsid).status = MyWIFIModel.STATUS_CONNECTED;
            // indexOf finds the object taken from the map, because the map and the list share
            // models.
            int index = mKnownModelList.indexOf(mKnownListMap.get(mConnectingSsid));
            mKnownModelList.get(index).status = MyWIFIModel.STATUS_CONNECTED;
            for (int j = 0; j < mKnownModelList.size(); j++) {
                if (j != index) {
                    mKnownModelList.get(j).status = MyWIFIModel.STATUS_SAVED;
                }
            }
            MyWIFIModel model = mKnownModelList.get(index);
            mConnectedSsid = model.ssid;
            mConnectingSsid = null;
            mKnownModelList.remove(index);
            mKnownModelList.add(0, model);
            // The position map is cleared because every row before the moved one shifts down by
            // one.
            mConfiguredPosMap.clear();
            mConfiguredAdapter.notifyDataSetChanged();
        }
    }

    private void handleWifiConnectFailed() {
        // When the pending SSID is saved, every saved row except the connected network goes back
        // to SAVED, and the pending entry is reset once more through the map.
        if (mKnownListMap.containsKey(mConnectingSsid)) {
            for (int i = 0; i < mKnownModelList.size(); i++) {
                if (mConnectedSsid == null || !mKnownModelList.get(i).ssid.equals(mConnectedSsid)) {
                    mKnownModelList.get(i).status = MyWIFIModel.STATUS_SAVED;
                    mKnownListMap.get(mKnownModelList.get(i).ssid).status = MyWIFIModel.STATUS_SAVED;
                }
            }
            mKnownListMap.get(mConnectingSsid).status = MyWIFIModel.STATUS_SAVED;
            mConfiguredPosMap.clear();
            mConnectingSsid = null;
        }
        // These run whether or not the SSID was known, so the saved list is always redrawn from
        // model status.
        selectPos = -1;
        mConfiguredAdapter.notifyDataSetChanged();
    }

    /**
     * Relies on selectSsid, which the delete option in the saved-row popup sets. The model moves
     * back to the scan list as NOT_CONNECTED and that list is re-sorted; forgetting the connected
     * network also clears mConnectedSsid.
     */
    private void handleWifiForgetSucceed() {
        if (mConnectedSsid != null && mConnectedSsid.equals(selectSsid)) {
            mConnectedSsid = null;
        }
        MyWIFIModel model = mKnownListMap.get(selectSsid);
        mKnownModelList.remove(model);
        mKnownListMap.remove(selectSsid);
        mConfiguredPosMap.clear();
        mConfiguredAdapter.notifyDataSetChanged();
        model.status = MyWIFIModel.STATUS_NOT_CONNECTED;
        mModelList.add(model);
        mModelListMap.put(model.ssid, model);
        Collections.sort(mModelList, mComparator);
        mPositionMap.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a status fetch only until a scan has succeeded, and only when status is null,
     * BLE_SUCCEED or WIFI_SCANNING; BLE_FAILED does nothing. From WIFI_SCANNING the current dialog
     * is dismissed first, and every branch leaves status at WIFI_SCANNING.
     */
    private void handleBlockEvent() {
        if (!hasScanWifiSuccessful) {
            if (status == STATUS.WIFI_SCANNING) {
                hideLoading();
                getWifiStatus();
                status = STATUS.WIFI_SCANNING;
            } else if (status == null) {
                getWifiStatus();
                status = STATUS.WIFI_SCANNING;
            } else if (status == STATUS.BLE_SUCCEED) {
                getWifiStatus();
                status = STATUS.WIFI_SCANNING;
            }
        }
    }

    /**
     * Dispatches device replies by the method number in event.method. In every branch state 0
     * takes the success path and 1 the failure or retry path; other states do nothing.
     */
    public void onEventMainThread(EventApiLoaded event) {
        StateHolder stateHolder = (StateHolder) event.payload;
        int apiState = stateHolder.getState();
        switch (event.method.getNumber()) {
            case 1001: {
                // For the scan reply, the dialog closes and the scan timeout is removed whatever
                // the state.
                if (mDialog.isShowing()) {
                    hideLoading();
                }
                Logger.log(TAG + "Event Wifi scan value: " + apiState);
                mHandler.removeMessages(MESSAGE_LOAD_WIFI_TIMEOUT);
                switch (apiState) {
                    case 0:
                        hasScanWifiSuccessful = true;
                        mLoadWifiRetryTimes = 0;
                        // A null or empty list keeps the previous rows, but the success flag is
                        // still set, so later BLE connect events do not restart the fetch.
                        List<WifiSetupInfo> list = (List<WifiSetupInfo>) stateHolder.getValue();
                        if (null != list && list.size() > 0) {
                            setMyModelList(list);
                            // selectPos survives only when it is 0; any other selection is reset
                            // to -1.
                            if (selectPos != 0) {
                                selectPos = -1;
                            }
                        }
                        EventBus.getDefault().post(new DeviceInfoRefreshEvent());
                        break;
                    case 1:
                        // A failed scan retries through loadWifi, which counts toward the
                        // five-attempt limit.
                        loadWifi();
                        break;
                }
            }
            break;
            case 1002: {
                Logger.log(TAG + "Event Wifi connect value: " + apiState);
                // Both timeouts are removed before the result is handled, so no timeout toast can
                // follow it.
                mHandler.removeMessages(MESSAGE_CONNECT_WIFI_TIMEOUT);
                mHandler.removeMessages(MESSAGE_LOAD_WIFI_TIMEOUT);
                switch (apiState) {
                    case 0:
                        showWifiConnectedToast();
                        handleWifiConnectSucceed();
                        // Posted after the saved list is updated, for any other subscribers that
                        // show device info.
                        EventBus.getDefault().post(new DeviceInfoRefreshEvent());
                        break;
                    case 1:
                        showWifiConnectFailedToast();
                        handleWifiConnectFailed();
                        break;
                }
            }
            break;
            case 1003: {
                Logger.log(TAG + "Event get wifi status result code " + apiState);
                mHandler.removeMessages(MESSAGE_GET_WIFI_STATUS_TIMEOUT);
                switch (apiState) {
                    case 0:
                        try {
                            Protocol.WifiStatusResponse response = (Protocol.WifiStatusResponse) stateHolder
                                    .getValue();
                            // A null value is thrown into the catch below, so it is retried the
                            // same way as a bad cast.
                            if (response == null) {
                                throw new Exception("Wifi Status Response is NULL");
                            }
                            if (!response.getEnabled()) {
                                Logger.log(TAG + "Event get wifi status not enabled");
                                // Asks the device to turn Wi-Fi on. The enable reply handled below
                                // then fetches the status again, and the retry counter keeps
                                // climbing because it is not reset on this path.
                                mBLEHandler.enableWifi();
                            } else {
                                handleWifiStatusResponse(response);
                                mGetWifiStatusRetryTimes = 0;
                                // scan for wifi network
                                loadWifi();
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                            // Any failure while reading the reply counts as one more status
                            // attempt.
                            getWifiStatus();
                        }
                        break;
                    case 1:
                        getWifiStatus();
                        break;
                }
            }
            break;
            case 1004: {
                // For the forget reply, both toasts also close the forgetting dialog.
                Logger.log(TAG + " Event forget wifi result code " + apiState);
                switch (apiState) {
                    case 0:
                        showWifiForgetSucceedToast();
                        handleWifiForgetSucceed();
                        EventBus.getDefault().post(new DeviceInfoRefreshEvent());
                        break;
                    case 1:
                        Logger.log(TAG + "Event Forget Wifi failed");
                        showWifiForgetFailedToast();
                        break;
                }
                break;
            }

            case 1005: {
                Logger.log(TAG + "Event Wifi enable value: " + apiState);
                switch (apiState) {
                    case 0:
                        getWifiStatus();
                        break;
                    case 1:
                        // A failed enable goes back through the status fetch, which limits retries.
                        getWifiStatus();
                        break;
                }
            }
            break;
            default:
                break;
        }
    }

    public void onEventMainThread(EventBLEConnectTimeout event) {
        // After a BLE timeout, getWifiStatus only shows a toast, and the refresh button asks the
        // presenter to connect again.
        Logger.log(TAG + "Event Ble Connect Timeout");
        showBleFailedToast();
        status = STATUS.BLE_FAILED;
    }

    public void onEventMainThread(EventBLEDisconnected event) {
        Logger.log(TAG + "Event Ble Disconnected");
        // Any disconnect event sets this, so the next refresh press reconnects instead of polling.
        hasDisconnecteManually = true;
    }

    public void onEventMainThread(EventBLEConnected event) {
        Logger.log(TAG + "Event Ble Connected");
        // status must be BLE_SUCCEED before handleBlockEvent runs, so that its matching branch
        // starts the status fetch.
        status = STATUS.BLE_SUCCEED;
        handleBlockEvent();
        hasDisconnecteManually = false;
    }

    void showWifiConnectFailedToast() {
        Toast.makeText(this, getString(R.string.wifi_connect_failed), Toast.LENGTH_SHORT).show();
    }

    private void showWifiConnectedToast() {
        Toast.makeText(this, getString(R.string.wifi_connect_success), Toast.LENGTH_SHORT).show();
    }

    private void showWifiForgetFailedToast() {
        hideLoading();
        Toast.makeText(this, getString(R.string.wifi_forget_failed), Toast.LENGTH_SHORT).show();
    }

    private void showWifiForgetSucceedToast() {
        hideLoading();
        Toast.makeText(this, getString(R.string.wifi_forget_succeed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Used by both scan and status timeouts and by both retry limits; it closes whichever dialog
     * is showing first.
     */
    void showScanFailedToast() {
        hideLoading();
        Toast.makeText(this, getString(R.string.wifi_scan_failed), Toast.LENGTH_SHORT).show();
    }

    private void showBleFailedToast() {
        hideLoading();
        Toast.makeText(this, getString(R.string.ble_connect_failed), Toast.LENGTH_LONG).show();
    }

    private void showWifiProgressDialog() {
        mDialog.setMessage(getString(R.string.wifi_scanning));
        // display is posted onto the main handler rather than called directly, unlike in
        // showLoading.
        AppContextHolder.getMainHandler().post(() -> mDialog.display());
    }

    private void showWifiForgetDialog() {
        mDialog.setMessage(getString(R.string.wifi_forgetting));
        AppContextHolder.getMainHandler().post(() -> mDialog.display());
    }

    /**
     * Rebuilds both lists from a scan; a null or empty scan leaves everything unchanged. Saved
     * networks missing from this scan drop out of mKnownModelList but keep their entries in
     * mKnownListMap.
     */
    private void setMyModelList(List<WifiSetupInfo> wifiSetupInfoList) {
        if (wifiSetupInfoList != null && !wifiSetupInfoList.isEmpty()) {
            mModelList.clear();
            mKnownModelList.clear();
            mModelListMap.clear();
            MyWIFIModel model = null;
            for (WifiSetupInfo info : wifiSetupInfoList) {
                MyWIFIModel temp = new MyWIFIModel(info);
                // Example: with Home connected, a scan of Home, Office (saved) and Cafe gives the
                // saved list [Home CONNECTED, Office SAVED] and the scan list [Cafe].
                if (mConnectedSsid != null && info.ssid.equals(mConnectedSsid)) {
                    model = temp;
                } else {
                    if (mKnownListMap.containsKey(temp.ssid)) {
                        temp.status = MyWIFIModel.STATUS_SAVED;
                        mKnownModelList.add(temp);
                        mKnownListMap.remove(temp.ssid);
                        // The fresh scan model replaces the map entry, so the map and the saved
                        // list hold the same object.
                        mKnownListMap.put(temp.ssid, temp);
                    } else {
                        mModelList.add(temp);
                        mModelListMap.put(temp.ssid, temp);
                    }
                }
            }
            Collections.sort(mModelList, mComparator);
            if (model != null) {
                model.status = MyWIFIModel.STATUS_CONNECTED;
                mKnownModelList.add(0, model);
                if (!mKnownListMap.containsKey(model.ssid)) {
                    mKnownListMap.put(model.ssid, model);
                } else {
                    mKnownListMap.remove(model.ssid);
                    mKnownListMap.put(model.ssid, model);
                }
            }
            // Handing the lists back and clearing both position maps lets the rows being rebound
            // record fresh positions.
            mAdapter.setDataList(mModelList);
            mPositionMap.clear();
            mAdapter.notifyDataSetChanged();
            mConfiguredAdapter.setDataList(mKnownModelList);
            mConfiguredPosMap.clear();
            mConfiguredAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Presenter callback; any exception from showing the dialog is logged rather than thrown.
     */
    @Override
    public void showLoading() {
        try {
            mDialog.setMessage(getString(R.string.ble_connecting));
            mDialog.display();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void hideLoading() {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Explains the Bluetooth request, then opens the system enable prompt with request code 2;
     * onActivityResult handles its result.
     */
    @Override
    public void showOpenBTConfirmDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle("蓝牙权限");
        builder.setMessage("示例应用将要开启蓝牙用于配对连接使用");
        builder.setNeutralButton("我知道了", (dialog, which) -> {
            dialog.dismiss();
            Intent openBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(openBTIntent, 2);
        });
        builder.show();
    }

    /**
     * Adapter for unsaved scan results over mModelList; onBindViewHolder records each bound row in
     * mPositionMap, which the click handler reads.
     */
    class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.WifiViewHolder> implements View.OnClickListener {
        private List<MyWIFIModel> mDataList;
        private Context mContext;

        public WifiAdapter(Context context) {
            mContext = context;
        }

        public void setDataList(List<MyWIFIModel> list) {
            mDataList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public WifiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.wifi_setting_item,
                    viewGroup, false);
            WifiViewHolder holder = new WifiViewHolder(convertView);
            // Scan rows never show the configure icon; INVISIBLE keeps its space in the row
            // layout.
            convertView.findViewById(R.id.wifi_configure).setVisibility(View.INVISIBLE);
            // Only the container takes clicks. onClick reads the model from the container's
            // parent, so the container must be a direct child of the item root that
            // onBindViewHolder tags.
            convertView.findViewById(R.id.wifi_container).setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(WifiViewHolder viewHolder, int position) {
            MyWIFIModel info = mDataList.get(position);
            if (info != null) {
                mPositionMap.put(info.ssid, position);
                viewHolder.itemView.setTag(R.id.tag_item_data, info);
                // Names longer than 25 characters are cut to 25 plus "...", so a 30-character SSID
                // shows as 28 characters.
                if (info.ssid.length() > 25) {
                    String text = info.ssid.substring(0, 25) + "...";
                    viewHolder.ssid.setText(text);
                } else {
                    viewHolder.ssid.setText(info.ssid);
                }
                if (info.needPassword) {
                    viewHolder.configure.setClickable(true);
                    viewHolder.lock.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lock.setVisibility(View.GONE);
                    viewHolder.configure.setClickable((false));
                    viewHolder.configure.setVisibility(View.INVISIBLE);
                }

                // calculateSignalLevel maps the stored level into 0 to 3, which indexes one of the
                // four icons.
                int level = WifiManager.calculateSignalLevel(info.signalLevel,
                        wifiIcons.length);
                viewHolder.rssi.setImageDrawable(getResources().getDrawable(wifiIcons[level]));
                refreshWIFIStatus(info.status, viewHolder);
            }

        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public void refreshWIFIStatus(int connectStatus, WifiViewHolder viewHolder) {
            // NOT_CONNECTED and unknown values hide the status label; the other values set its
            // text.
            switch (connectStatus) {
                case MyWIFIModel.STATUS_CONNECTED:
                    viewHolder.status.setText(getString(R.string.wifi_status_connected));
                    break;
                case MyWIFIModel.STATUS_CONNECTING:
                    viewHolder.status.setText(getString(R.string.wifi_status_connecting));
                    break;
                case MyWIFIModel.STATUS_CONNECT_FAILED:
                    viewHolder.status.setText(getString(R.string.wifi_status_connect_failed));
                    break;
                case MyWIFIModel.STATUS_SAVED:
                    viewHolder.status.setText(R.string.wifi_status_already_saved);
                    break;
                default:
                    viewHolder.status.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wifi_container:
                    Object obj = ((View) v.getParent()).getTag(R.id.tag_item_data);
                    if (obj != null) {
                        MyWIFIModel model = (MyWIFIModel) obj;
                        // Secured networks go to WifiSettingDialog and finish in onActivityResult;
                        // open ones connect at once with empty credentials.
                        if (model.needPassword) {
                            Intent intent = new Intent(mContext, WifiSettingDialog.class);
                            intent.putExtra(EXTRA_SSID, model.ssid);
                            intent.putExtra(EXTRA_IS_EAP, model.isEAP);
                            startActivityForResult(intent, WIFI_PASSWORD_REQUEST);
                        } else {
                            mConnectingSsid = model.ssid;
                            mModelList.remove(model);
                            mModelListMap.remove(model.ssid);
                            model.password = "";
                            model.userName = "";
                            // The row must have been bound for mPositionMap to hold its SSID; the
                            // holder lookup expects the tapped row to be on screen.
                            int position = mPositionMap.get(mConnectingSsid);
                            selectPos = position;
                            WIFIConnectFragment.WIFIConnectInfo info = new WIFIConnectFragment.WIFIConnectInfo(model.ssid, model.password, model.userName, model.auth);
                            WifiViewHolder holder = (WifiViewHolder) mWifiListView.findViewHolderForAdapterPosition(selectPos);
                            holder.status.setVisibility(View.VISIBLE);
                            holder.status.setText(R.string.wifi_connect_connecting);

                            // The open network moves to the saved list as CONNECTING before the
                            // request goes out, and then both lists are redrawn.
                            model.status = MyWIFIModel.STATUS_CONNECTING;
                            mKnownModelList.add(model);
                            mKnownListMap.put(model.ssid, model);
                            startConnectWifi(info);

                            mPositionMap.clear();
                            mConfiguredPosMap.clear();
                            mConfiguredAdapter.notifyDataSetChanged();
                            mAdapter.notifyDataSetChanged();
                            scrollToTop();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        class WifiViewHolder extends RecyclerView.ViewHolder {
            TextView ssid;
            TextView status;
            ImageView lock;
            ImageView rssi;
            ImageView configure;

            public WifiViewHolder(View itemview) {
                super(itemview);
                ssid = (TextView) itemview.findViewById(R.id.wifi_ssid);
                status = (TextView) itemview.findViewById(R.id.wifi_status);
                lock = (ImageView) itemview.findViewById(R.id.wifi_lock);
                rssi = (ImageView) itemview.findViewById(R.id.wifi_rssi);
                configure = (ImageView) itemview.findViewById(R.id.wifi_configure);
            }
        }
    }

    /**
     * Adapter for saved networks over mKnownModelList; every row offers the configure popup, and
     * binding records positions in mConfiguredPosMap.
     */
    class WifiConfiguredAdapter extends RecyclerView.Adapter<WifiConfiguredAdapter.WifiViewHolder> implements View.OnClickListener {
        private List<MyWIFIModel> mDataList;
        private Context mContext;

        public WifiConfiguredAdapter(Context context) {
            mContext = context;
        }

        public void setDataList(List<MyWIFIModel> list) {
            mDataList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The divider shows only while saved rows exist; it is set here, so it updates
            // whenever RecyclerView asks for the count.
            if (mDataList != null && mDataList.size() != 0) {
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.GONE);
            }
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public WifiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.wifi_setting_item,
                    viewGroup, false);
            WifiViewHolder holder = new WifiViewHolder(convertView);
            convertView.findViewById(R.id.wifi_configure).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.wifi_configure).setOnClickListener(this);
            convertView.findViewById(R.id.wifi_container).setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(WifiViewHolder viewHolder, int position) {
            MyWIFIModel info = mDataList.get(position);
            if (info != null) {
                mConfiguredPosMap.put(info.ssid, position);
                viewHolder.itemView.setTag(R.id.tag_item_data, info);
                if (info.ssid.length() > 25) {
                    String text = info.ssid.substring(0, 25) + "...";
                    viewHolder.ssid.setText(text);
                } else {
                    viewHolder.ssid.setText(info.ssid);
                }
                // The configure icon is visible and clickable for every saved row; only the lock
                // depends on needPassword.
                if (info.needPassword) {
                    viewHolder.configure.setClickable(true);
                    viewHolder.configure.setVisibility(View.VISIBLE);
                    viewHolder.lock.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lock.setVisibility(View.GONE);
                    viewHolder.configure.setClickable((true));
                    viewHolder.configure.setVisibility(View.VISIBLE);
                }
                int level = WifiManager.calculateSignalLevel(info.signalLevel,
                        wifiIcons.length);
                viewHolder.rssi.setImageDrawable(mContext.getResources().getDrawable(wifiIcons[level]));
                refreshWIFIStatus(info.status, viewHolder);
            }

        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        public void refreshWIFIStatus(int connectStatus, WifiViewHolder viewHolder) {
            switch (connectStatus) {
                case MyWIFIModel.STATUS_CONNECTED:
                    viewHolder.status.setText(mContext.getString(R.string.wifi_status_connected));
                    break;
                case MyWIFIModel.STATUS_CONNECTING:
                    viewHolder.status.setText(mContext.getString(R.string.wifi_status_connecting));
                    break;
                case MyWIFIModel.STATUS_CONNECT_FAILED:
                    viewHolder.status.setText(mContext.getString(R.string.wifi_status_connect_failed));
                    break;
                case MyWIFIModel.STATUS_SAVED:
                    viewHolder.status.setText(R.string.wifi_status_already_saved);
                    break;
                default:
                    viewHolder.status.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The configure icon opens a popup whose edit option appears only for networks
                // that need a password.
                case R.id.wifi_configure:
                    Object obj = ((View) v.getParent()).getTag(R.id.tag_item_data);
                    if (obj != null) {
                        if (((MyWIFIModel) obj).needPassword) {
                            wifiConfig(v, true);
                        } else {
                            wifiConfig(v, false);
                        }
                    }
                    break;
                case R.id.wifi_container:
                    Object tag = ((View) v.getParent()).getTag(R.id.tag_item_data);
                    if (tag != null) {
                        MyWIFIModel model = (MyWIFIModel) tag;
                        // Tapping the connected network does nothing. Any other saved network
                        // reconnects with empty credentials and its stored auth, whether or not it
                        // needs a password.
                        if (!model.ssid.equals(mConnectedSsid)) {
                            if (model.needPassword) {
                                mConnectingSsid = model.ssid;
                                model.password = "";
                                model.userName = "";
                                // The position comes from the row's bind and is used to find its
                                // on-screen holder for the connecting label.
                                int position = mConfiguredPosMap.get(mConnectingSsid);
                                selectPos = position;
                                WIFIConnectFragment.WIFIConnectInfo info = new WIFIConnectFragment.WIFIConnectInfo(model.ssid, model.password, model.userName, model.auth);
                                WifiViewHolder holder = (WifiViewHolder) mWifiConfiguredListView.findViewHolderForAdapterPosition(selectPos);
                                holder.status.setVisibility(View.VISIBLE);
                                holder.status.setText(R.string.wifi_connect_connecting);
                                startConnectWifi(info);
                            } else {
                                mConnectingSsid = model.ssid;
                                model.password = "";
                                model.userName = "";
                                int position = mConfiguredPosMap.get(mConnectingSsid);
                                selectPos = position;
                                WIFIConnectFragment.WIFIConnectInfo info = new WIFIConnectFragment.WIFIConnectInfo(model.ssid, model.password, model.userName, model.auth);
                                WifiViewHolder holder = (WifiViewHolder) mWifiConfiguredListView.findViewHolderForAdapterPosition(selectPos);
                                holder.status.setVisibility(View.VISIBLE);
                                holder.status.setText(R.string.wifi_connect_connecting);
                                startConnectWifi(info);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds and shows the popup next to the anchor. The edit option reuses the password
         * dialog flow, and delete sends a forget request.
         */
        private void wifiConfig(View anchor, boolean hasPassword) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.wifi_configure_dialog, null);
            Dialog dialog = configDialog(anchor, view, hasPassword);
            if (hasPassword) {
                view.findViewById(R.id.alter_network).setOnClickListener(v -> {
                    dialog.dismiss();
                    Object obj = ((View) anchor.getParent()).getTag(R.id.tag_item_data);
                    if (obj != null) {
                        MyWIFIModel model = (MyWIFIModel) obj;
                        if (model.needPassword) {
                            Intent intent = new Intent(mContext, WifiSettingDialog.class);
                            intent.putExtra(EXTRA_SSID, model.ssid);
                            intent.putExtra(EXTRA_IS_EAP, model.isEAP);
                            startActivityForResult(intent, WIFI_PASSWORD_REQUEST);
                        }
                    }
                });
            }
            view.findViewById(R.id.delete_network).setOnClickListener(v -> {
                dialog.dismiss();
                Object tag = ((View) anchor.getParent()).getTag(R.id.tag_item_data);
                // selectPos and selectSsid are stored for handleWifiForgetSucceed, which reads
                // selectSsid when the forget reply arrives.
                selectPos = mConfiguredPosMap.get(((MyWIFIModel) tag).ssid);
                selectSsid = ((MyWIFIModel) tag).ssid;
                if (tag != null) {
                    MyWIFIModel model = (MyWIFIModel) tag;
                    // The row stays in the saved list until the forget reply; only then does
                    // handleWifiForgetSucceed move it.
                    mBLEHandler.forgetWifi(model.ssid);
                    showWifiForgetDialog();
                }
            });

        }

        private Dialog configDialog(View anchor, View view, boolean hasPassword) {
            if (!hasPassword) {
                // Without a password, the edit option and its divider are hidden, leaving only
                // delete.
                view.findViewById(R.id.divider).setVisibility(View.GONE);
                view.findViewById(R.id.alter_network).setVisibility(View.GONE);
            }
            Dialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
            // Copies the anchor's layout params onto the popup view and forces a wrap-content
            // width.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(anchor.getLayoutParams());
            p.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(p);
            // The dialog is shown before its window attributes are read and changed.
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            dialog.setCanceledOnTouchOutside(true);
            // The popup is anchored to the top right, with no dim and a transparent background.
            // Example: at density 3 the x offset is 10 px, and an anchor at screen y 500 gives y
            // 410.
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            window.setDimAmount(0);
            float density = mContext.getResources().getDisplayMetrics().density;
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            lp.x = (int) (30 / density);
            lp.y = location[1] - 90;
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
            // Width is 120 dp in both cases; the delete-only popup is 130 px tall, and the
            // two-option popup wraps its content.
            if (!hasPassword) {
                window.setLayout(CommonUtils.contextDipToPx(mContext, 120.0F), 130);
            } else {
                window.setLayout(CommonUtils.contextDipToPx(mContext, 120.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            window.setAttributes(lp);
            return dialog;
        }

        class WifiViewHolder extends RecyclerView.ViewHolder {
            TextView ssid;
            TextView status;
            ImageView lock;
            ImageView rssi;
            ImageView configure;

            public WifiViewHolder(View itemview) {
                super(itemview);
                ssid = (TextView) itemview.findViewById(R.id.wifi_ssid);
                status = (TextView) itemview.findViewById(R.id.wifi_status);
                lock = (ImageView) itemview.findViewById(R.id.wifi_lock);
                rssi = (ImageView) itemview.findViewById(R.id.wifi_rssi);
                configure = (ImageView) itemview.findViewById(R.id.wifi_configure);
            }
        }
    }


    /**
     * Row model for both lists; status takes the constants below, and the comparator puts higher
     * values first.
     */
    public static class MyWIFIModel implements Serializable {
        public static final int STATUS_NOT_CONNECTED = 0;
        public static final int STATUS_CONNECTED = 1;
        public static final int STATUS_CONNECTING = 2;
        public static final int STATUS_CONNECT_FAILED = 3;
        public static final int STATUS_SAVED = 4;

        public String ssid;
        public String bssid;
        public boolean isEAP = false;
        public boolean needPassword = false;
        public int signalLevel;
        public int status = STATUS_NOT_CONNECTED;
        public boolean haveConnected = false;
        public String password;
        public String userName;
        public Protocol.WifiAuthentication auth;

        /**
         * Copies WifiSetupInfo fields under other names: hidden becomes isEAP, autoConnect becomes
         * needPassword, and flags becomes signalLevel.
         */
        public MyWIFIModel(WifiSetupInfo info) {
            ssid = info.ssid;
            bssid = null;
            password = null;
            isEAP = info.hidden;
            needPassword = info.autoConnect;
            auth = info.authentication;
            signalLevel = info.flags;
        }

    }

    /**
     * BLE and scan phase, read by the refresh button, getWifiStatus and handleBlockEvent.
     */
    public enum STATUS {
        BLE_FAILED,
        BLE_SUCCEED,
        WIFI_SCANNING
    }

}
