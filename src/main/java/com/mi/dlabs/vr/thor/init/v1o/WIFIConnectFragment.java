/*
 * Runs the Wi-Fi setup step of the init flow, asking a device linked over Bluetooth LE (through
 * BLEConnectHandler) for its Wi-Fi status, scan results and connection outcome. Requests go out
 * through the handler, and replies come back as EventBus events that
 * onEventMainThread(EventApiLoaded) routes by method number. Status check, Wi-Fi enabling and
 * scanning are chained: a status reply either starts a scan or first asks the device to enable
 * Wi-Fi. A delayed Handler message set supplies timeouts and retries. Every outcome is stored in
 * mStatus and then drawn by refreshViews. Reaching CONNECT_SUCCEED tells the init listener to move
 * on to controller pairing.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.companionclient.StateHolder;
import com.mi.dlabs.vr.companionclient.WifiSetupInfo;
import com.mi.dlabs.vr.companionclient.event.EventApiLoaded;
import com.mi.dlabs.vr.companionclient.event.EventBLEConnected;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomEditText;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;
import com.oculus.companion.server.Protocol;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fragment of the init activity; mStatus, the selected and connected networks, and the pending
 * credentials are shared by the UI callbacks, the Handler and the EventBus callbacks, all on the
 * main thread.
 */
public class WIFIConnectFragment extends BaseInitFragment {
    private final static String TAG = "WIFIConnectFragment: ";

    /**
     * Phases of the step: SCAN leads to SCAN_SUCCEED or SCAN_FAILED, and a confirm click on a
     * listed network leads through CONNECT to CONNECT_SUCCEED or CONNECT_FAILED. The value is
     * saved across instance-state restores.
     */
    enum STATUS {
        SCAN,
        SCAN_SUCCEED,
        SCAN_FAILED,
        CONNECT,
        CONNECT_SUCCEED,
        CONNECT_FAILED
    }

    /**
     * Placeholder SSID the device reports when it has no real network name; after quotes are
     * stripped, a status reply with this name is not treated as connected.
     */
    private final static String UNKNOWN_SSID = "<unknown ssid>";
    /**
     * Whole status-enable-scan chain must end within this time, or the fragment falls back to
     * SCAN_FAILED.
     */
    private static final long LOAD_WIFI_TIMEOUT_PERIOD = TimeUnit.SECONDS.toMillis(45);
    private static final long GET_WIFI_STATUS_TIME_PERIOD = TimeUnit.SECONDS.toMillis(1);
    private static final long ENABLE_WIFI_TIME_PERIOD = TimeUnit.SECONDS.toMillis(1);
    /**
     * After this long without a connect reply, the same connect request is sent again rather than
     * marked failed.
     */
    private static final long CONNECT_WIFI_TIME_PERIOD = TimeUnit.SECONDS.toMillis(30);
    /**
     * Shared limit for status and enable retries: the counter reaching this value stops retrying.
     * That allows one first attempt plus four delayed retries.
     */
    private static final int MAX_RETRY_TIME = 5;
    /**
     * Signal icons from weakest to strongest; the array length (4) is also the number of buckets
     * for the signal level, so a level of 0 to 3 indexes straight into it.
     */
    private static final int[] wifiIcons = {
            R.drawable.v1o_star_wifi_index1,
            R.drawable.v1o_star_wifi_index2,
            R.drawable.v1o_star_wifi_index3,
            R.drawable.v1o_star_wifi_index4,
    };

    /**
     * Handler message codes; each has its own 'what' value, so removeMessages can cancel one kind
     * of timeout without touching the others.
     */
    private static final int MESSAGE_LOAD_WIFI_TIMEOUT = 0;
    private static final int MESSAGE_GET_WIFI_STATUS = 1;
    private static final int MESSAGE_CONNECT_WIFI_TIMEOUT = 2;
    private static final int MESSAGE_ENABLE_WIFI = 3;

    /**
     * Null until the first scan starts; the BLE-connected handler reads null as "scan not started
     * yet".
     */
    STATUS mStatus;

    @Bind(R.id.confirm_btn)
    CustomTextView mConfirmBtn;

    @Bind(R.id.loading_view)
    LottieAnimationView mLoadingView;

    @Bind(R.id.wifi_container)
    LinearLayout mWifiContainer;

    @Bind(R.id.wifi_ssid_icon)
    CustomImageView mSsidIcon;

    @Bind(R.id.wifi_ssid)
    TextView mWifiSsid;

    @Bind(R.id.wifi_ssid_container)
    View mSsidContainer;

    @Bind(R.id.wifi_drop)
    CustomImageView mWifiDrop;

    @Bind(R.id.wifi_user_container)
    LinearLayout mUserContainer;

    @Bind(R.id.wifi_password_container)
    LinearLayout mPasswordContainer;

    @Bind(R.id.wifi_user)
    CustomEditText mUserNameEdit;

    @Bind(R.id.user_divider)
    View mUserDivider;

    @Bind(R.id.wifi_user_delete)
    CustomImageView mDeleteBtn;

    @Bind(R.id.wifi_password)
    CustomEditText mPasswordEdit;

    @Bind(R.id.wifi_password_toggle)
    ToggleButton mPasswordToggle;

    @Bind(R.id.connect_failed_hint)
    CustomTextView mConnectFailedHint;

    @Bind(R.id.refresh_btn)
    ImageView mRefreshBtn;

    @Bind(R.id.cannot_connect_tv)
    CustomTextView mCannotConnectTv;

    @Bind(R.id.title_bar)
    TitleBarStyleB mTitleBar;

    /**
     * 存储wifi列表
     */
    private List<WifiSetupInfo> mWifiList;
    /**
     * Network shown in the SSID row and used for the next connect; comes from the list, from the
     * popup, or from a status reply that reports a current network.
     */
    private WifiSetupInfo mSelectedWifi;
    /**
     * Set only when the device already reports a network; while its SSID equals the selected one,
     * confirm skips sending credentials. A connect failure clears it.
     */
    private WifiSetupInfo mConnectedWifi;

    /**
     * Credentials built on confirm; kept so a connect timeout or a BLE reconnect can resend the
     * same request.
     */
    private WIFIConnectInfo mConnectInfo;

    BLEConnectHandler mBLEHandler;
    private V1OInitActivity mInitActivity;

    /**
     * Counts failed status attempts; reset only when the limit is hit, so separate failures add up
     * across chains until then.
     */
    private int mGetWifiStatusRetryTimes = 0;
    private int mEnableWifiRetryTimes = 0;
    /**
     * Set when confirm is pressed while Bluetooth is off, so the click can be replayed once the
     * link comes up.
     */
    private boolean mInBLEEnableProcess = false;

    /**
     * Runs on the main thread. Timeouts and retries arrive here as delayed messages, and onDestroy
     * removes them all.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Scan timeout: unlike the connect timeout, nothing is retried and the user gets
                // the rescan button.
                case MESSAGE_LOAD_WIFI_TIMEOUT:
                    Logger.log(TAG + "load wifi time out");
                    mStatus = STATUS.SCAN_FAILED;
                    refreshViews();
                    break;
                case MESSAGE_GET_WIFI_STATUS:
                    firstGetWifiStatus();
                    break;
                // Resends the stored credentials and posts a fresh timeout, so a silent device is
                // retried every 30 seconds with no upper bound.
                case MESSAGE_CONNECT_WIFI_TIMEOUT:
                    Logger.log(TAG + "connect wifi time out");
                    startConnectWifi();
                    break;
                case MESSAGE_ENABLE_WIFI:
                    firstEnableWifi();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wifi_connect_activity, container, false);
        ButterKnife.bind(this, view);

        mBLEHandler = BLEConnectHandler.getInstance();

        initViews();
        initAdapters();

        // The scan starts here only if Bluetooth is already on; otherwise it waits for the
        // BLE-connected event.
        if(getActivity() instanceof V1OInitActivity) {
            mInitActivity = (V1OInitActivity) getActivity();
            if (mInitActivity != null && mInitActivity.isBLEEnabled()) {
                startWifiLoading();
            }
        }

        // Guarded because onCreateView can run again for the same fragment while it stays
        // registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeouts and retries must not fire once the views are gone.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the phase is saved. The network list and selection are not, so a restored fragment
        // has to scan again to fill them.
        outState.putSerializable("EXTRA_STATUS", mStatus);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null)
            mStatus = (STATUS) savedInstanceState.getSerializable("EXTRA_STATUS");
    }

    /**
     * Holds the values sent to the device for one connect attempt; auth is copied from the
     * selected scan entry, and the rest come from the edit fields.
     */
    public static class WIFIConnectInfo {
        public String ssid;
        public String password;
        public String userName;
        public Protocol.WifiAuthentication auth;

        public WIFIConnectInfo(String ssid, String password, String userName, Protocol.WifiAuthentication auth) {
            this.ssid = ssid;
            this.password = password;
            this.userName = userName;
            this.auth = auth;
        }
    }


    private void initViews() {
        // Adds the status bar height to the title bar's top padding so it sits below the status
        // bar; the bar is hidden just after.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(),
                mTitleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(getActivity()),
                mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());

        mWifiContainer.setFitsSystemWindows(true);
        mCannotConnectTv.getPaint().setFlags(mCannotConnectTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 为TextView设置下划线

        // One shared loading dialog serves scanning and BLE connecting; most result paths dismiss
        // it.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        mTitleBar.setVisibility(View.GONE);

        // Confirm starts disabled until a network is selected.
        enableOrDisableConfirmConnect(false);

        mCannotConnectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_use_help_btn");

                Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.webview");
                intent.putExtra("EXTRA_WEBVIEW_URL", AppHelper.getVrUrl("/help_feedback/detail_init_cannot_connect_wifi.html"));
                intent.putExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", true);
                intent.putExtra("EXTRA_TITLE", getString(R.string.about_feedback_and_help));
                intent.setPackage(AppContextHolder.getContext().getPackageName());
                startActivity(intent);
            }
        });

        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWifiLoading();
                startAnimation(mRefreshBtn);
            }
        });

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteBtn.setImageResource(R.drawable.write_delete_pressed_white);
                mUserNameEdit.setText("");
                mDeleteBtn.setImageResource(R.drawable.write_delete_white);
            }
        });

        mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method resets the cursor, so its position is kept
                // and put back after the switch.
                int pos = mPasswordEdit.getText().length();
                if (isChecked) {
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mPasswordEdit.setSelection(pos);
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is also made unclickable while disabled, so this check is a second
                // guard.
                if (mConfirmBtn.isEnabled()) {
                    // With Bluetooth off, the click is parked and the enable dialog is shown; the
                    // BLE-connected event then runs doClickConfirmBtn.
                    if (mInitActivity != null && !mInitActivity.isBLEEnabled()) {
                        mInBLEEnableProcess = true;
                        mInitActivity.showOpenBTConfirmDialog();
                    } else
                        doClickConfirmBtn();
                }
            }
        });

        // The popup content and its RecyclerView are inflated once here and reused each time the
        // popup is created and shown.
        mPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.wifi_connect_popup_window, null);
        mListView = (RecyclerView) mPopupView.findViewById(R.id.wifi_list);

        mSsidContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SSID row toggles the popup, and it only opens when the adapter has at least
                // one network.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    dismissPopupWindow();
                } else if (mAdapter != null && mAdapter.getItemCount() != 0) {
                    addAndShowPopupWindow();
                }
            }
        });
        // Both fields re-check the confirm button on every edit, because a locked network needs a
        // non-empty password.
        mPasswordEdit.addTextChangedListener(mTextWatcher);
        mUserNameEdit.addTextChangedListener(mTextWatcher);

        mConnectFailedHint.setVisibility(View.GONE);

        // Looping spinner inside the confirm button, made visible only in the CONNECT phase.
        mLoadingView.setAnimation("animation-button-loading-white.json");
        mLoadingView.loop(true);
        mLoadingView.playAnimation();
    }

    /**
     * Acts on the current phase; other phases ignore the click. CONNECT_FAILED behaves like
     * SCAN_SUCCEED, so "reconnect" repeats the same choice.
     */
    private void doClickConfirmBtn() {
        switch (mStatus) {
            case SCAN_SUCCEED:
            case CONNECT_FAILED:
                // The device is already on the chosen network, so the step completes without
                // sending anything.
                if (mConnectedWifi != null && mConnectedWifi.ssid != null
                        && mConnectedWifi.ssid.equals(mSelectedWifi.ssid)) {
                    mStatus = STATUS.CONNECT_SUCCEED;
                    refreshViews();
                } else if (mSelectedWifi != null) {
                    String name = mUserNameEdit.getText().toString();
                    String password = mPasswordEdit.getText().toString();
                    Protocol.WifiAuthentication auth = mSelectedWifi.authentication;
                    mConnectInfo = new WIFIConnectInfo(mSelectedWifi.ssid, password, name, auth);
                    startConnectWifi();
                    setWifiChangeable(false);
                }
                break;
            // Rescan: hides the failure hint and restarts the whole status-enable-scan chain.
            case SCAN_FAILED:
                mConnectFailedHint.setVisibility(View.GONE);
                startWifiLoading();
                break;
        }
    }

    private void initAdapters() {
        mAdapter = new WifiAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Entry point for the scan chain; shows the scanning dialog before the first request goes out.
     */
    private void startWifiLoading() {
        mStatus = STATUS.SCAN;
        showWifiLoading();
        firstGetWifiStatus();
    }

    /**
     * Spins the refresh icon about its centre, one turn per 500 ms, until a result handler clears
     * it.
     */
    private void startAnimation(View view) {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);//设置动画持续时间
        /* 一直刷新 */
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotate);
    }

    /**
     * Each call posts another 45-second timeout, so retries stack messages; the scan and status
     * replies clear all of them with removeMessages.
     */
    private void firstGetWifiStatus() {
        mHandler.sendEmptyMessageDelayed(MESSAGE_LOAD_WIFI_TIMEOUT, LOAD_WIFI_TIMEOUT_PERIOD);
        mBLEHandler.getWifiStatus();
    }

    /**
     * Called when a status request fails. For example, failures 1 to 4 post a retry after one
     * second, and failure 5 gives SCAN_FAILED and resets the count to 0.
     */
    private void getWifiStatus() {
        mGetWifiStatusRetryTimes += 1;
        if (mGetWifiStatusRetryTimes < MAX_RETRY_TIME) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_GET_WIFI_STATUS, GET_WIFI_STATUS_TIME_PERIOD);
        } else {
            Logger.log(TAG + "get Wifi status exceed " + MAX_RETRY_TIME + " times");
            mGetWifiStatusRetryTimes = 0;
            mStatus = STATUS.SCAN_FAILED;
            refreshViews();
        }
    }

    /**
     * Second link of the chain, sent only after a status reply says Wi-Fi is enabled; results
     * arrive as event 1001.
     */
    private void firstLoadWifi() {
        mBLEHandler.loadWifi();

    }

    /**
     * Asks the device to turn Wi-Fi on; a success reply loops back to a status check via
     * getWifiStatus.
     */
    private void firstEnableWifi() {
        mBLEHandler.enableWifi();
    }

    /**
     * Same retry scheme as getWifiStatus, but with its own counter, re-sending the enable request.
     */
    private void enableWifi() {
        mEnableWifiRetryTimes += 1;
        if (mEnableWifiRetryTimes < MAX_RETRY_TIME) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_ENABLE_WIFI, ENABLE_WIFI_TIME_PERIOD);
        } else {
            Logger.log(TAG + "enable Wifi exceed " + MAX_RETRY_TIME + " times");
            mEnableWifiRetryTimes = 0;
            mStatus = STATUS.SCAN_FAILED;
            refreshViews();
        }
    }

    /**
     * Shows the connecting state before sending, so the spinner appears even if mConnectInfo is
     * still null.
     */
    private void startConnectWifi() {
        mStatus = STATUS.CONNECT;
        refreshViews();
        // Posted even when there is nothing to send; the timeout then calls back here again.
        mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_WIFI_TIMEOUT, CONNECT_WIFI_TIME_PERIOD);

        if (mConnectInfo != null) {
            mBLEHandler.connectWifi(mConnectInfo);
        }
    }

    /**
     * Resumes whatever the lost link interrupted: a parked confirm click first, otherwise a scan
     * or connect that was in progress, or the first scan if none has started yet. Any other status
     * only closes the dialog.
     */
    public void onEventMainThread(EventBLEConnected event) {
        Logger.log(TAG + "Event Ble Connected");
        mDialog.dismiss();
        if (mInBLEEnableProcess) {
            mInBLEEnableProcess = false;
            doClickConfirmBtn();
        } else if (mStatus == null || mStatus == STATUS.SCAN) {
            startWifiLoading();
        } else if (mStatus == STATUS.CONNECT) {
            startConnectWifi();
        }
    }

    /**
     * Central reply handler: every request result arrives here tagged with the request's method
     * number, and the payload holds the outcome state and an optional value.
     */
    public void onEventMainThread(EventApiLoaded event) {
        StateHolder stateHolder = (StateHolder) event.payload;
        int state = stateHolder.getState();

        // method numbers: 1001 load, 1002 connect, 1003 get status, 1005 enable; state 0 success, 1 fail
        switch (event.method.getNumber()) {
            case 1001:
                Logger.log(TAG + "Event Wifi scan value: " + state);
                // Any scan reply, good or bad, ends the overall scan timeout.
                mHandler.removeMessages(MESSAGE_LOAD_WIFI_TIMEOUT);
                if (state == 0) {
                    List<WifiSetupInfo> wifis = (List<WifiSetupInfo>) stateHolder.getValue();
                    if (wifis != null && wifis.size() > 0) {
                        // Sorted in place with mComparator before it becomes both the stored list
                        // and the adapter's data.
                        Collections.sort(wifis, mComparator);
                        mWifiList = wifis;
                        mAdapter.setDataList(wifis);

                        // An existing choice is kept, for example the network a status reply said
                        // the device is already on.
                        if (mSelectedWifi == null) {
                            mSelectedWifi = mWifiList.get(0);
                            refreshConfirmBtn();
                            refreshSelectedWifi();
                        }
                        mStatus = STATUS.SCAN_SUCCEED;
                        refreshViews();
                    } else {
                        // An empty or failed rescan after an earlier success keeps the old list
                        // and SCAN_SUCCEED.
                        if (mStatus != STATUS.SCAN_SUCCEED) {
                            mStatus = STATUS.SCAN_FAILED;
                            refreshViews();
                        }
                    }
                } else if (state == 1) {
                    if (mStatus != STATUS.SCAN_SUCCEED) {
                        mStatus = STATUS.SCAN_FAILED;
                        refreshViews();
                    }
                }
                break;
            case 1002:
                Logger.log(TAG + "Event Wifi connect value: " + state);
                // A connect reply ends both timeouts and unlocks the fields; a state other than 0
                // or 1 leaves mStatus as CONNECT.
                mHandler.removeMessages(MESSAGE_LOAD_WIFI_TIMEOUT);
                mHandler.removeMessages(MESSAGE_CONNECT_WIFI_TIMEOUT);
                setWifiChangeable(true);
                if (state == 0) {
                    mStatus = STATUS.CONNECT_SUCCEED;
                } else if (state == 1) {
                    mStatus = STATUS.CONNECT_FAILED;
                }
                refreshViews();
                break;
            // Enable success is sent through getWifiStatus, so it spends one status retry and
            // waits one second before the status check.
            case 1005:
                Logger.log(TAG + "Event Wifi enable value: " + state);
                if (state == 0) {
                    getWifiStatus();
                } else if (state == 1) {
                    enableWifi();
                }
                break;
            case 1003:
                Logger.log(TAG + "Event get wifi status " + state);
                if (state == 0) {
                    try {
                        // A null or wrongly typed value throws inside the try and is handled like
                        // a failed status request.
                        Protocol.WifiStatusResponse response = (Protocol.WifiStatusResponse) stateHolder.getValue();
                        if (response == null) {
                            throw new Exception("Wifi Status Response is NULL");
                        }
                        // Enabled: record any current network, then scan; both happen even when a
                        // network is already joined, so the list still fills.
                        if (response.getEnabled()) {
                            handleWifiStatusResponse(response);
                            firstLoadWifi();
                        } else {
                            Logger.log(TAG + "Event get wifi status not enabled");
                            firstEnableWifi();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                        getWifiStatus();
                    }
                } else if (state == 1) {
                    getWifiStatus();
                }
                break;
        }
    }

    /**
     * Treats the device as connected only when it is reachable, has a network, and the name is not
     * the unknown placeholder. For example, a raw "\"Home\"" becomes Home, is set as both
     * connected and selected, and confirm then finishes at once.
     */
    private void handleWifiStatusResponse(Protocol.WifiStatusResponse response) {
        if (response.getReachability() == Protocol.ReachabilityStatus.OK && response.hasNetwork()) {
            String name = response.getNetwork().getSsid();
            name = name.replace("\"", "");
            if (!name.equals(UNKNOWN_SSID)) {
                Logger.log(TAG + "Event Wifi status value connected");
                AppHelper.showToastRes(R.string.wifi_connected);
                mConnectedWifi = new WifiSetupInfo();
                // The new entries carry only the SSID, so the selected-row refresh goes down the
                // already-connected branch.
                mSelectedWifi = new WifiSetupInfo();
                mConnectedWifi.ssid = name;
                mSelectedWifi.ssid = name;

                mDialog.dismiss();

                mStatus = STATUS.SCAN_SUCCEED;
                refreshViews();
                refreshConfirmBtn();
                refreshSelectedWifi();
                mHandler.removeMessages(MESSAGE_LOAD_WIFI_TIMEOUT);
            }
        }
    }

    /**
     * Enable rules: no selection means disabled. A hidden entry is always enabled. A non-hidden
     * entry with autoConnect needs a non-empty password. Any other non-hidden entry is enabled.
     */
    final void refreshConfirmBtn() {
        String password = mPasswordEdit.getText().toString();
        if (mSelectedWifi != null && !mSelectedWifi.hidden) {
            if (mSelectedWifi.autoConnect) {
                // The already-connected placeholder "********" counts as a password, so confirm
                // stays enabled for that network.
                if (!password.isEmpty()) {
                    enableOrDisableConfirmConnect(true);
                } else {
                    enableOrDisableConfirmConnect(false);
                }
            } else {
                enableOrDisableConfirmConnect(true);
            }
        } else if (mSelectedWifi != null) {
            enableOrDisableConfirmConnect(true);
        } else {
            enableOrDisableConfirmConnect(false);
        }
    }

    /**
     * Enabled state, clickability and background are changed together so they cannot drift apart.
     */
    private void enableOrDisableConfirmConnect(boolean enable) {
        mConfirmBtn.setEnabled(enable);
        mConfirmBtn.setClickable(enable);
        mConfirmBtn.setBackgroundResource(enable ? R.drawable.button_b : R.drawable.button_b_pressed);
    }

    /**
     * Draws the UI for the current phase; SCAN has no case because the loading dialog covers it.
     */
    final void refreshViews() {
        switch (mStatus) {
            case CONNECT:
                mConnectFailedHint.setVisibility(View.GONE);
                // Text is cleared so the spinner can take the button's place.
                mConfirmBtn.setText("");
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case CONNECT_SUCCEED:
                mLoadingView.setVisibility(View.GONE);
                mConnectFailedHint.setVisibility(View.GONE);
                enableOrDisableConfirmConnect(false);
                mConfirmBtn.setText(getResources().getString(R.string.wifi_connect_success));
                // Moves the init flow to controller pairing; without a listener the success text
                // is shown and nothing else happens.
                if (mListener != null) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                    mListener.onInitStatusChanged(V1OInitActivity.INIT_STATUS.CONTROLLER_CONNECT);
                }
                break;
            case CONNECT_FAILED:
                mRefreshBtn.clearAnimation();
                setWifiChangeable(true);
                mDialog.dismiss();
                mLoadingView.setVisibility(View.GONE);
                mConnectFailedHint.setText(getString(R.string.wifi_connect_failed));
                mConnectFailedHint.setVisibility(View.VISIBLE);
                mConfirmBtn.setText(getString(R.string.wifi_connect_reconnect));
                // Forgets the connected network, so the next confirm sends credentials instead of
                // finishing at once.
                mConnectedWifi = null;
                enableOrDisableConfirmConnect(true);
                break;
            case SCAN_SUCCEED:
                mRefreshBtn.clearAnimation();
                mDialog.dismiss();
                mConnectFailedHint.setVisibility(View.GONE);
                refreshConfirmBtn();
                mConfirmBtn.setText(getString(R.string.wifi_connect_confirm));
                break;
            case SCAN_FAILED:
                mRefreshBtn.clearAnimation();
                mDialog.dismiss();
                mConnectFailedHint.setVisibility(View.VISIBLE);
                mConnectFailedHint.setText(getString(R.string.wifi_scan_failed));
                // Kept enabled so the button can act as rescan.
                enableOrDisableConfirmConnect(true);
                mConfirmBtn.setText(getResources().getString(R.string.wifi_connect_rescan));
                break;
        }
    }

    /**
     * Fills the SSID row and decides which input fields to show. It ends by re-checking the
     * confirm button, since clearing fields can change whether it may be enabled.
     */
    private void refreshSelectedWifi() {
        if (mSelectedWifi != null) {
            mWifiSsid.setText(mSelectedWifi.ssid);
            // The already-joined network needs no input: the username is hidden, and a fixed mask
            // fills the password with its toggle hidden.
            if (mConnectedWifi != null && mConnectedWifi.ssid != null && mConnectedWifi.ssid.equals(mSelectedWifi.ssid)) {
                mUserContainer.setVisibility(View.GONE);
                mUserDivider.setVisibility(View.GONE);
                mPasswordEdit.setText("");
                // Added through append after clearing, so the cursor ends after the mask.
                mPasswordEdit.append("********");
                mPasswordToggle.setVisibility(View.GONE);
            } else {
                mPasswordEdit.setText("");
                mUserNameEdit.setText("");
                mPasswordToggle.setVisibility(View.VISIBLE);
                mPasswordToggle.setChecked(false);
                // Hidden entries get a visible username field and a white hint in the password
                // field.
                if (mSelectedWifi.hidden) {
                    mUserContainer.setVisibility(View.VISIBLE);
                    mUserDivider.setVisibility(View.VISIBLE);
                    mUserNameEdit.setFocusable(true);
                    mPasswordEdit.setHintTextColor(0xffffffff);
                    mPasswordEdit.setHint(getString(R.string.wifi_password_userDivider_hint));
                } else {
                    mUserContainer.setVisibility(View.GONE);
                    mUserDivider.setVisibility(View.GONE);
                }
                // Entries with autoConnect show the password field, matching the lock icon in the
                // list; other entries hide it.
                if (mSelectedWifi.autoConnect) {
                    mPasswordContainer.setVisibility(View.VISIBLE);
                } else {
                    mPasswordContainer.setVisibility(View.GONE);
                }
            }
            refreshConfirmBtn();
        }
    }

    /**
     * Locks network choice and typing while a connect is in flight; the connect reply and
     * CONNECT_FAILED unlock it.
     */
    private void setWifiChangeable(boolean changeable) {
        mSsidContainer.setClickable(changeable);
        mUserNameEdit.setFocusable(changeable);
        mPasswordEdit.setFocusable(changeable);
        mUserNameEdit.setFocusableInTouchMode(changeable);
        mPasswordEdit.setFocusableInTouchMode(changeable);
    }

    private LoadingDialog mDialog;

    /**
     * Scanning and BLE connecting share the dialog, so each call sets its message before showing
     * it.
     */
    private void showWifiLoading() {
        mDialog.setMessage(getString(R.string.wifi_scanning));
        mDialog.display();
    }

    private void showBLELoading() {
        mDialog.setMessage(getString(R.string.ble_connecting));
        mDialog.display();
    }

    /**
     * PopupWindow && popupAdapter && popupListView
     */
    private PopupWindow mPopupWindow;
    private RecyclerView mListView;
    private WifiAdapter mAdapter;

    /**
     * Buckets a raw signal value into 0 to 3 via WifiManager; used for sorting and matches the
     * icon index in the list.
     */
    private int customSignalLevel(int rssi) {
        return WifiManager.calculateSignalLevel(rssi, wifiIcons.length);
    }

    private View mPopupView;

    /**
     * The drop arrow switches to its return icon while the popup is open; dismissPopupWindow
     * switches it back.
     */
    private void addAndShowPopupWindow() {
        mWifiDrop.setImageResource(R.drawable.frame_drop_return);
        if (mPopupWindow == null) {

            // Size is fixed when the popup is first created, from the list size at that time. More
            // than 10 networks stretch it from below the SSID row to the bottom of the window.
            if (mWifiList.size() > 10) {
                int[] location = new int[2];
                mSsidContainer.getLocationInWindow(location);//获取在窗口内的坐标
                // For example, a 1920 px decor view with the row at y=600 and 120 px tall gives a
                // popup 1920-600-120 = 1200 px high.
                mPopupWindow = new PopupWindow(mPopupView, mSsidContainer.getWidth(),
                        getActivity().getWindow().getDecorView().getMeasuredHeight() - location[1] - mSsidContainer.getHeight(), true);

            } else {
                mPopupWindow = new PopupWindow(mPopupView, mSsidContainer.getWidth(),
                        (int) getResources().getDimension(R.dimen.wifi_list_height), true);
            }
            mPopupWindow.setOutsideTouchable(false);
            // Any dismissal, even one the user did not start from the row, restores the row's
            // icons and background.
            mPopupWindow.setOnDismissListener(() -> dismissPopupWindow());
            mPopupWindow.setFocusable(false);

        }

        mPopupWindow.showAsDropDown(mSsidContainer);
        mSsidIcon.setImageResource(R.drawable.v1o_star_wifi_icon_wifi_white);

    }

    /**
     * The isAdded check keeps resource lookups from running once the fragment is detached.
     */
    final void dismissPopupWindow() {
        if (isAdded()) {
            mPopupWindow.dismiss();
            mSsidIcon.setImageResource(R.drawable.v1o_star_wifi_icon_wifi_white);
            mWifiDrop.setImageResource(R.drawable.frame_drop);
            mSsidContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Orders entries for the list: nulls first, then stronger signal bucket first, then empty
     * SSIDs first, then by first SSID character only.
     */
    Comparator<WifiSetupInfo> mComparator = new Comparator<WifiSetupInfo>() {
        public int compare(WifiSetupInfo o1, WifiSetupInfo o2) {

            if (o1 == null && o2 != null)
                return -1;
            else if (o1 != null && o2 == null)
                return 1;
            else if (o1 == null && o2 == null)
                return 0;
            else {
                // Each entry's flags value is passed as the signal strength to get its bucket.
                int level1 = customSignalLevel(o1.flags);
                int level2 = customSignalLevel(o2.flags);
                if (level1 > level2) {
                    return -1;
                } else if (level1 < level2) {
                    return 1;
                } else {
                    // Empty or null SSIDs go ahead of named ones within the same bucket.
                    if (TextUtils.isEmpty(o1.ssid) && !TextUtils.isEmpty(o2.ssid))
                        return -1;

                    if (!TextUtils.isEmpty(o1.ssid) && TextUtils.isEmpty(o2.ssid))
                        return 1;

                    if (TextUtils.isEmpty(o1.ssid) && TextUtils.isEmpty(o2.ssid))
                        return 0;

                    // Only the first character is compared, so "Apex" and "Alpha" in the same
                    // bucket are equal and keep their relative order under the stable list sort.
                    if (o1.ssid.charAt(0) > o2.ssid.charAt(0))
                        return 1;
                    else if (o1.ssid.charAt(0) < o2.ssid.charAt(0))
                        return -1;
                    else
                        return 0;
                }
            }
        }
    };


    /**
     * Inner adapter so a row click can set the fragment's selection and close the popup directly.
     */
    class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.WifiViewHolder> implements View.OnClickListener {
        private List<WifiSetupInfo> mDataList;
        private Context mContext;

        public WifiAdapter(Context context) {
            mContext = context;
        }

        /**
         * Takes the list itself, not a copy, and redraws all rows.
         */
        public void setDataList(List<WifiSetupInfo> list) {
            mDataList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View root = LayoutInflater.from(mContext).inflate(R.layout.wifi_list_item, parent, false);
            WifiViewHolder holder = new WifiViewHolder(root);
            root.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(WifiViewHolder holder, int position) {
            WifiSetupInfo item = mDataList.get(position);
            holder.itemView.setTag(R.id.tag_item_data, item);
            holder.ssid.setText(item.ssid);
            if (item.autoConnect) {
                holder.lock.setVisibility(View.VISIBLE);
            } else {
                holder.lock.setVisibility(View.GONE);
            }
            // Uses the same bucketing as the comparator, so the icon matches the sort order.
            int level = WifiManager.calculateSignalLevel(item.flags, wifiIcons.length);
            // getResources needs an attached fragment, so a late bind leaves the old icon in
            // place.
            if (isAdded())
                holder.rssi.setImageDrawable(getResources().getDrawable(wifiIcons[level]));
        }

        @Override
        public void onClick(View v) {
            // The entry is stored on the row view at bind time, so a click can reach it without a
            // position lookup.
            Object obj = v.getTag(R.id.tag_item_data);
            if (obj != null) {
                WifiSetupInfo info = (WifiSetupInfo) obj;
                mSelectedWifi = info;
                dismissPopupWindow();
                refreshSelectedWifi();
            }

        }

        class WifiViewHolder extends RecyclerView.ViewHolder {
            ImageView lock;
            TextView ssid;
            ImageView rssi;

            public WifiViewHolder(View itemView) {
                super(itemView);
                ssid = (TextView) itemView.findViewById(R.id.wifi_ssid);
                lock = (ImageView) itemView.findViewById(R.id.wifi_lock);
                rssi = (ImageView) itemView.findViewById(R.id.wifi_rssi);
            }
        }
    }

    /**
     * Only onTextChanged does work: every edit re-runs the confirm-button rules.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshConfirmBtn();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Bluetooth coming back on triggers a reconnect behind the "connecting" dialog; the
     * BLE-connected event later dismisses it and resumes the flow.
     */
    @Override
    public void onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS status) {
        if (status == BLEStatusChangedListener.BLE_STATUS.OFF) {
            Logger.log(TAG + "on ble status changed OFF");
        } else {
            Logger.log(TAG + "on ble status changed ON");
            // Shown before reconnect so the user sees progress while the link is rebuilt.
            showBLELoading();
            mBLEHandler.reConnect();
        }
    }
}
