/*
 * Drives the OAuth login of a BLE-connected device: it learns the device identity (whoami), gets
 * an OAuth code and the account token on a network thread, sends them to the device, then polls
 * both the device's login status and the server's device list until one confirms. Every device
 * answer comes back as an EventBus event on the main thread, and every retry is a delayed mHandler
 * message counted against MAX_RETRY_TIME before the status turns into a failure. mStatus selects
 * what refreshViews shows: hint, loading animation or retry button. On confirmation the device is
 * recorded, then either the init flow advances or the host activity finishes, as chosen by the
 * argument read in setArguments.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.companionclient.DeviceInfo;
import com.mi.dlabs.vr.companionclient.NameTypePair;
import com.mi.dlabs.vr.companionclient.StateHolder;
import com.mi.dlabs.vr.companionclient.event.EventApiLoaded;
import com.mi.dlabs.vr.companionclient.event.EventBLEConnected;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.init.ThorInitManager;
import com.mi.dlabs.vr.thor.settings.v1o.OauthLoginSettingsActivity;
import com.mi.dlabs.vr.thor.upgrade.v1o.DeviceAddedEvent;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceListManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.EventBLEConnectTimeout;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OauthLoginFragment extends BaseInitFragment {

    private static final String TAG = "OauthLoginFragment: ";
    /**
     * Caps each retry counter; for example login retries every 2 s up to 30 times, about 60 s,
     * before LOGIN_FAILED, while whoami uses a strict comparison and stops after 29 retries.
     */
    private static final int MAX_RETRY_TIME = 30;
    private static final long TIME_PERIOD_GET_WHO_AM_I = TimeUnit.SECONDS.toMillis(1);
    private static final long TIME_PERIOD_START_LOGIN = TimeUnit.SECONDS.toMillis(2);
    private static final long TIME_PERIOD_GET_LOGIN_STATUS = TimeUnit.SECONDS.toMillis(2);
    private static final long TIME_PERIOD_GET_LOGIN_STATUS_ASYNC = TimeUnit.SECONDS.toMillis(2);
    /**
     * Message codes handled by mHandler; each one only re-issues its request, and the answer
     * returns through onEventMainThread.
     */
    private static final int MESSAGE_GET_LOGIN_STATUS = 1;
    private static final int MESSAGE_START_LOGIN = 2;
    private static final int MESSAGE_GET_WHO_AM_I = 3;
    private static final int MESSAGE_GET_LOGIN_STATUS_ASYNC = 4;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.oauth_login_hint)
    CustomTextView oauthLoginHint;
    @Bind(R.id.loading_anim)
    LottieAnimationView loadingAnim;
    @Bind(R.id.btn)
    CustomTextView btn;
    @Bind(R.id.cannot_login_tv)
    CustomTextView cannotLoginTv;
    /**
     * Built on the network thread in startLogin and reused unchanged by every login retry.
     */
    UserAuthInfo mUserInfo;
    BLEConnectHandler mBLEHandler;
    /**
     * Each counter is reset by its first* method, except mLoginStatusAsyncTime, which is reset
     * only when it runs out.
     */
    private int mWhoamiRetryTime = 0;
    private int mLoginRetryTime = 0;
    private int mLoginStatusRetryTime = 0;
    private int mLoginStatusAsyncTime = 0;
    /**
     * Set when the button asked the user to turn Bluetooth on; the next BLE connected event then
     * restarts login whatever mStatus is.
     */
    private boolean mInBLEEnableProcess = false;
    /**
     * True by default; false starts the fragment in WAIT_LOGIN, makes success finish the activity
     * instead of advancing the init flow, and stops server polling from confirming.
     */
    private boolean mIsInitProcess = true;
    /**
     * Lets onLoginConfirmed act once per login round; cleared when the device accepts a login
     * request.
     */
    private boolean mLoginConfirmed = false;
    private LoadingDialog mDialog;
    private V1OInitActivity mInitActivity;
    private DeviceInfo mIdentity;
    private STATUS mStatus;

    /**
     * Carries the delayed retries; pending messages are dropped in onDestroy, onLoginConfirmed and
     * showBLEStatusOff.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_GET_LOGIN_STATUS) {
                mBLEHandler.getLoginStatus();
            } else if (msg.what == MESSAGE_GET_WHO_AM_I) {
                mBLEHandler.whoami();
            } else if (msg.what == MESSAGE_START_LOGIN) {
                mBLEHandler.login(mUserInfo);
            } else if (msg.what == MESSAGE_GET_LOGIN_STATUS_ASYNC) {
                getLoginStatusFromServer();
            }
        };
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.oauth_login_fragment, container, false);
        // Fields must be bound before refreshViews and initViews below touch them.
        ButterKnife.bind(this, contentView);

        if (getActivity() instanceof V1OInitActivity) {
            mInitActivity = (V1OInitActivity) getActivity();
        }

        // onCreateView can run again before onDestroy, the only place that unregisters, so
        // registering twice is avoided here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mBLEHandler = BLEConnectHandler.getInstance();

        // In the init flow login starts at once; otherwise it waits for the button.
        if (mIsInitProcess) {
            mStatus = STATUS.LOGIN;
            startOauthLoginProcess();
        } else {
            mStatus = STATUS.WAIT_LOGIN;
        }

        refreshViews();
        initViews();
        return contentView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // args is dereferenced, so it must not be null, and it must be set before onCreateView for
        // the flag to shape startup.
        mIsInitProcess = args.getBoolean("EXTRA_IS_INIT_PROCESS", true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // STATUS is an enum and so serializable, letting the screen state survive recreation.
        outState.putSerializable("EXTRA_STATUS", mStatus);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // This runs after onCreateView. The restored status replaces the one chosen there,
            // unless login was already started there.
            if (mStatus != STATUS.LOGIN) {
                mStatus = (STATUS) savedInstanceState.getSerializable("EXTRA_STATUS");
                refreshViews();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Without this, queued retries would fire after the fragment is gone and keep talking to
        // the BLE handler.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        // Adds the status bar height to the top padding so the title clears the status bar.
        titleTv.setPadding(
                titleTv.getPaddingLeft(),
                titleTv.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(getActivity()),
                titleTv.getPaddingRight(),
                titleTv.getPaddingBottom()
        );

        // Adds underline to the flags already set on this paint.
        cannotLoginTv.getPaint().setFlags(cannotLoginTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        cannotLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_use_help_btn");
                Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.webview");
                intent.putExtra("EXTRA_WEBVIEW_URL", AppHelper.getVrUrl("/help_feedback/detail_init_v1o_cannot_login.html"));
                intent.putExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", true);
                intent.putExtra("EXTRA_TITLE", getString(R.string.v1o_cannot_login_title));
                // Limits the webview intent to this app's own package.
                intent.setPackage(AppContextHolder.getContext().getPackageName());
                startActivity(intent);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBLEEnabled()) {
                    // After a BLE timeout the button reconnects through the host activity; in any
                    // host that is not OauthLoginSettingsActivity the cast throws and is only
                    // logged.
                    if (mStatus == STATUS.BLE_FAILED) {
                        try {
                            ((OauthLoginSettingsActivity) getActivity()).connectCurrentDevice();
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    } else {
                        startOauthLoginProcess();
                    }
                } else {
                    // Bluetooth is off: ask to turn it on, and let the BLE connected event resume
                    // login.
                    mInBLEEnableProcess = true;
                    showOpenBTConfirmDialog();
                }
            }
        });

        loadingAnim.setAnimation("animation-v1o-ble-loading.json");
        loadingAnim.setImageAssetsFolder("v1o-ble-loading-images/");
        loadingAnim.loop(true);
        loadingAnim.playAnimation();

        // Used by showBLELoading and dismissed on the BLE connected event.
        mDialog = new LoadingDialog(getActivity());
    }

    private void startOauthLoginProcess() {
        // Status is set first because the whoami answer calls startLogin only while the status is
        // LOGIN.
        mStatus = STATUS.LOGIN;
        refreshViews();

        mIdentity = mBLEHandler.getDeviceIdentity();
        // A known identity skips the whoami round trip.
        if (mIdentity == null || TextUtils.isEmpty(mIdentity.deviceName)) {
            firstGetWhoAmI();
        } else {
            startLogin();
        }
    }

    private void firstGetLoginStatus() {
        mLoginStatusRetryTime = 0;
        mBLEHandler.getLoginStatus();
    }

    private void getLoginStatus() {
        // Pre-increment then compare: with a cap of 30, calls 1 to 30 schedule a retry and the
        // 31st gives up.
        if (++mLoginStatusRetryTime <= MAX_RETRY_TIME) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_GET_LOGIN_STATUS, TIME_PERIOD_GET_LOGIN_STATUS);
        } else {
            mLoginStatusRetryTime = 0;
            mStatus = STATUS.GET_LOGIN_STATUS_FAILED;
            refreshViews();
        }
    }

    private void firstGetLoginStatusAsync() {
        // Runs alongside the BLE poll; whichever confirms first wins in onLoginConfirmed.
        getLoginStatusFromServer();
    }

    private void getLoginStatusAsync() {
        if (++mLoginStatusAsyncTime <= MAX_RETRY_TIME) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_GET_LOGIN_STATUS_ASYNC, TIME_PERIOD_GET_LOGIN_STATUS_ASYNC);
        } else {
            mLoginStatusAsyncTime = 0;
            mStatus = STATUS.GET_LOGIN_STATUS_FAILED;
            refreshViews();
        }
    }

    /**
     * Success means the server's device list holds a record for this device name with a non-empty
     * secret; otherwise the poll is rescheduled.
     */
    final void getLoginStatusFromServer() {
        Logger.log(TAG + "start get login status async");
        VRBizManager.getInstance2().registerApiListener(
                new DeviceListManager.DeviceListCallback() {

                    @Override
                    public void onQueryDeviceList(List list) {
                        DeviceRecord record = VRBizManager.getInstance2().getDevice(mIdentity.deviceName);
                        if (record == null || TextUtils.isEmpty(record.getSecret())) {
                            getLoginStatusAsync();
                        } else {
                            Logger.log(TAG + "get login status async succeed");

                            // Outside the init flow a found secret only ends server polling,
                            // leaving confirmation to the BLE status.
                            if (mIsInitProcess) {
                                onLoginConfirmed();
                            }
                        }
                    }
                }
        );
    }

    private void firstGetWhoAmI() {
        mWhoamiRetryTime = 0;
        mBLEHandler.whoami();
    }

    private void getWhoAmI() {
        // Strict comparison: with a cap of 30 only 29 retries, about 29 s at 1 s each, run before
        // LOGIN_FAILED.
        if (++mWhoamiRetryTime < MAX_RETRY_TIME) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_GET_WHO_AM_I, TIME_PERIOD_GET_WHO_AM_I);
        } else {
            mWhoamiRetryTime = 0;
            mStatus = STATUS.LOGIN_FAILED;
            refreshViews();
        }
    }

    private void startLogin() {
        // With no network the login fails at once instead of queuing work.
        if (AppHelper.checkNetworkAndNotify()) {
            // The OAuth code and token are fetched off the main thread; the identity is checked
            // again because this runs later on another thread.
            ThreadPools.submitNetwork(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mIdentity == null || TextUtils.isEmpty(mIdentity.deviceName)) {
                            throw new Exception("Device is Null");
                        }
                        final String code = CommonUtils.getOAuthCode(getActivity(), mIdentity.deviceName);
                        final String userId = VRBizManager.getInstance2().getAccountManager().getToken();
                        Logger.log("VROAuthHandler: get code");
                        // Written here on the worker thread and read later by main-thread retries.
                        mUserInfo = new UserAuthInfo(userId, code);
                        // The device's answer arrives as method 2003 in onEventMainThread.
                        firstLogin();
                    } catch (Exception e) {
                        // Views can only be touched on the main thread, so the failure state is
                        // posted there.
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                mStatus = STATUS.LOGIN_FAILED;
                                refreshViews();
                            }
                        });
                        Logger.logException(e);
                    }
                }
            });
        } else {
            mStatus = STATUS.LOGIN_FAILED;
            refreshViews();
        }
    }

    private void firstLogin() {
        mLoginRetryTime = 0;
        mBLEHandler.login(mUserInfo);
    }

    private void retryLogin() {
        // Up to 30 retries at 2 s apart before LOGIN_FAILED.
        if (++mLoginRetryTime <= MAX_RETRY_TIME) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_START_LOGIN, TIME_PERIOD_START_LOGIN);
        } else {
            mLoginRetryTime = 0;
            mStatus = STATUS.LOGIN_FAILED;
            refreshViews();
        }
    }

    public void onEventMainThread(EventBLEConnected event) {
        Logger.log(TAG + "on event ble connected");
        mDialog.dismiss();

        // A pending enable request takes precedence; otherwise the step cut off by the disconnect
        // is restarted: LOGIN from identity, GET_LOGIN_STATUS with both polls.
        if (mInBLEEnableProcess) {
            mInBLEEnableProcess = false;
            startOauthLoginProcess();
        } else if (mStatus == STATUS.LOGIN) {
            startOauthLoginProcess();
        } else if (mStatus == STATUS.GET_LOGIN_STATUS) {
            firstGetLoginStatus();
            firstGetLoginStatusAsync();
        }
    }

    public void onEventMainThread(EventApiLoaded event) {
        StateHolder stateHolder = (StateHolder) event.payload;
        if (stateHolder == null) {
            return;
        }
        final int state = stateHolder.getState();
        // state 0 means success, 1 means error and retry
        switch (event.method.getNumber()) {
            case 2003:
                Logger.log(TAG + "Event Login Value " + state);
                if (state == 0) {
                    // Cleared so this round's confirmation can pass once.
                    mLoginConfirmed = false;
                    mStatus = STATUS.GET_LOGIN_STATUS;
                    refreshViews();
                    firstGetLoginStatus();
                    firstGetLoginStatusAsync();
                } else if (state == 1) {
                    retryLogin();
                }
                break;
            case 2006:
                Logger.log(TAG + "Event Login Status Value " + state);
                if (state == 0) {
                    try {
                        // The value's type field carries the login result code checked in
                        // handleLoginResult.
                        final NameTypePair name = (NameTypePair) stateHolder.getValue();
                        if (name == null) {
                            throw new Exception("Login Status is NULL");
                        }
                        Logger.log(TAG + "Event Xiaomi Login Username: " + name.name + " Status: " + name.type);
                        handleLoginResult(name.type);
                    } catch (Exception e) {
                        Logger.logException(e);
                        // A null or wrongly typed value is treated like an error and polled again.
                        getLoginStatus();
                    }
                } else if (state == 1) {
                    getLoginStatus();
                }
                break;
            case 2005:
                Logger.log(TAG + "Event WhoAmI value " + state);
                if (state == 0) {
                    mIdentity = (DeviceInfo) stateHolder.getValue();
                    if (mIdentity == null || TextUtils.isEmpty(mIdentity.deviceName)) {
                        getWhoAmI();
                    } else if (mStatus == STATUS.LOGIN) {
                        startLogin();
                    }
                } else if (state == 1) {
                    getWhoAmI();
                }
                break;
        }
    }

    public void onEventMainThread(EventBLEConnectTimeout event) {
        Logger.log(TAG + "Event Ble Connect Timeout");
        // In BLE_FAILED the button reconnects instead of restarting login.
        mStatus = STATUS.BLE_FAILED;
        refreshViews();
    }

    /**
     * 1 confirms; -2 and -3 toast and fail; -4 leaves through refreshExceedViews; any other code,
     * such as 0, polls again.
     */
    private void handleLoginResult(int code) {
        switch (code) {
            case 1:
                onLoginConfirmed();
                break;
            case -2:
                showToast(R.string.oauth_status_auth_failed);
                mStatus = STATUS.LOGIN_FAILED;
                refreshViews();
                break;
            case -3:
                showToast(R.string.oauth_status_bind_failed);
                mStatus = STATUS.LOGIN_FAILED;
                refreshViews();
                break;
            case -4:
                refreshExceedViews();
                break;
            default:
                getLoginStatus();
                break;
        }
    }

    /**
     * The BLE status and the server are polled at the same time; the first to confirm the login
     * stops the remaining polls and moves on, and later confirmations change nothing.
     */
    private void onLoginConfirmed() {
        if (!mLoginConfirmed) {
            mLoginConfirmed = true;
            // Stops the other poll and any queued retry.
            mHandler.removeCallbacksAndMessages(null);
            // The device is recorded before nextStep, which may finish the activity.
            initDevice();
            nextStep();
        }
    }

    private void nextStep() {
        showToast(R.string.oauth_login_succeed);
        if (mIsInitProcess) {
            // With no listener the init flow does not advance.
            if (mListener != null) {
                mListener.onInitStatusChanged(V1OInitActivity.INIT_STATUS.READ_ATTENTION);
            }
        } else {
            getActivity().finish();
        }
    }

    private void showToast(int textId) {
        // Results can arrive after the fragment is detached, when getString would not work.
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(textId), Toast.LENGTH_SHORT).show();
        }
    }

    private void initDevice() {
        ThorInitManager.getInstance().doDeviceInit();

        // The model name is derived from the device token.
        String model = AppHelper.getDeviceName(3, mIdentity.token);
        VRBizManager.getInstance2().addDevice(DeviceRecord.createDevice(mIdentity.deviceName, model, mIdentity.token, ""));

        VRBizManager.getInstance2().unbindDevice(3, mIdentity.deviceName);

        // Tells other screens which device was added.
        EventBus.getDefault().post(new DeviceAddedEvent(mIdentity.deviceName));
    }

    public boolean isBLEEnabled() {
        return mBLEHandler.isBTEnable();
    }

    public void showOpenBTConfirmDialog() {
        Intent enableBleIntent = new
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer leads back through BLE status changes, and login resumes on the
        // connected event.
        startActivityForResult(enableBleIntent, 2);
    }

    private void refreshViews() {
        // When not added the status still changes, but the screen only catches up on a later
        // refresh.
        if (!isAdded()) {
            return;
        }

        switch (mStatus) {
            case WAIT_LOGIN:
                oauthLoginHint.setVisibility(View.INVISIBLE);
                loadingAnim.cancelAnimation();
                loadingAnim.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                btn.setText(R.string.oauth_login_retry);
                break;
            case BLE_FAILED:
                oauthLoginHint.setVisibility(View.INVISIBLE);
                loadingAnim.cancelAnimation();
                loadingAnim.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                btn.setText(R.string.ble_connect_retry);
                break;
            case LOGIN:
                oauthLoginHint.setVisibility(View.VISIBLE);
                oauthLoginHint.setText(R.string.oauth_login_hint);
                loadingAnim.setVisibility(View.VISIBLE);
                loadingAnim.playAnimation();
                btn.setVisibility(View.GONE);
                break;
            case LOGIN_FAILED:
                oauthLoginHint.setVisibility(View.VISIBLE);
                oauthLoginHint.setText(R.string.oauth_login_failed);
                loadingAnim.cancelAnimation();
                loadingAnim.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                btn.setText(R.string.oauth_login_retry);
                // Nothing in this switch hides this link again, so once shown it stays.
                cannotLoginTv.setVisibility(View.VISIBLE);
                break;
            case GET_LOGIN_STATUS:
                oauthLoginHint.setVisibility(View.VISIBLE);
                oauthLoginHint.setText(R.string.oauth_login_status_hint);
                loadingAnim.setVisibility(View.VISIBLE);
                loadingAnim.playAnimation();
                btn.setVisibility(View.GONE);
                break;
            case GET_LOGIN_STATUS_FAILED:
                oauthLoginHint.setVisibility(View.VISIBLE);
                oauthLoginHint.setText(R.string.oauth_login_get_status_failed);
                loadingAnim.cancelAnimation();
                loadingAnim.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                btn.setText(R.string.oauth_login_retry_get_status);
                break;
        }
    }

    /**
     * Too many devices: after the toast the host activity finishes even during the init flow.
     */
    private void refreshExceedViews() {
        showToast(R.string.bind_device_error_code_too_much_devices);
        getActivity().finish();
    }

    @Override
    public void onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS bleStatus) {
        if (bleStatus == BLEStatusChangedListener.BLE_STATUS.OFF) {
            Logger.log(TAG + "on ble status changed OFF");

            // Only an init host can ask the user to turn Bluetooth back on.
            if (mInitActivity != null && !mInitActivity.isBLEEnabled()) {
                mInitActivity.showOpenBTConfirmDialog();
            }

            showBLEStatusOff();
        } else {
            Logger.log(TAG + "on ble status changed ON");

            // The dialog stays up until the BLE connected event dismisses it.
            showBLELoading();
            mBLEHandler.reConnect();
        }
    }

    private void showBLELoading() {
        mDialog.setMessage(getString(R.string.ble_connecting));
        mDialog.display();
    }

    private void showBLEStatusOff() {
        // Queued requests cannot reach the device, so they are dropped; mStatus is kept so the
        // reconnect resumes the same step.
        mHandler.removeCallbacksAndMessages(null);
        oauthLoginHint.setText(R.string.oauth_login_failed);
        loadingAnim.cancelAnimation();
        loadingAnim.setVisibility(View.GONE);
        btn.setVisibility(View.VISIBLE);
    }

    /**
     * Each value selects one layout in refreshViews and is saved across recreation.
     */
    enum STATUS {
        WAIT_LOGIN,
        BLE_FAILED,
        LOGIN,
        LOGIN_FAILED,
        GET_LOGIN_STATUS,
        GET_LOGIN_STATUS_FAILED
    }

    /**
     * Pairs the account token, stored as userId, with the OAuth code sent to the device on each
     * login attempt.
     */
    class UserAuthInfo {
        String userId;
        String authCode;

        public UserAuthInfo(String userId, String authCode) {
            this.userId = userId;
            this.authCode = authCode;
        }
    }
}
