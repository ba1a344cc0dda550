/*
 * Drives controller pairing, either during setup or on a later reconnect, and shows progress with
 * looping animations, hints and a retry button. The arguments choose the mode: the setup flow
 * starts by polling controller status, and the other mode goes straight to manual pairing.
 * Requests go through the shared BLEConnectHandler. Their results come back as EventBus events
 * handled on the main thread, and each one either schedules another attempt through mHandler after
 * a fixed delay or moves mStatus on. refreshViews redraws the screen for mStatus and, on success,
 * either advances setup or closes the activity, while Bluetooth turning off stops all pending
 * attempts.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.companionclient.StateHolder;
import com.mi.dlabs.vr.companionclient.ToggleItem;
import com.mi.dlabs.vr.companionclient.event.EventApiLoaded;
import com.mi.dlabs.vr.companionclient.event.EventBLEConnected;
import com.mi.dlabs.vr.companionclient.event.EventBLEDisconnected;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.oculus.companion.server.Protocol;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ControllerConnectFragment extends BaseInitFragment {
    private static final String TAG = "ControllerConnectFragment ";

    @Bind(R.id.controller_connect_title)
    CustomTextView mTitleTv;
    @Bind(R.id.controller_connect_iv)
    CustomImageView mConnectIv;
    @Bind(R.id.controller_connect_view)
    LottieAnimationView mConnectView;
    @Bind(R.id.controller_manual_view)
    LottieAnimationView mManualView;
    @Bind(R.id.controller_hint_tv_1)
    CustomTextView mHint1;
    @Bind(R.id.controller_hint_tv_2)
    CustomTextView mHint2;
    @Bind(R.id.btn)
    CustomTextView mBtn;
    @Bind(R.id.hint)
    CustomTextView mHint;

    private V1OInitActivity mInitActivity;
    private LoadingDialog mDialog;

    /**
     * Counts bind attempts on scanned controllers across all scans. Once it passes MAX_RETRY_TIME
     * the manual flow is marked failed.
     */
    private int mConnectRetryTime;
    /**
     * Cap shared by the scan, scan-and-pair and bind counters. Combined with the 2 s delays, it
     * allows about eight rescheduled attempts per counter.
     */
    private static final int MAX_RETRY_TIME = 8;
    private int mManualRetryTime;
    private int mScanAndPairTime;

    /**
     * Message codes for mHandler. Each code sends one handler request after its delay, except the
     * timeout code, which ends automatic polling.
     */
    private static final int MESSAGE_GET_CONTROLLER_STATUS = 0;
    private static final int MESSAGE_SCAN_CONTROLLER = 1;
    private static final int MESSAGE_GET_CONTROLLER_STATUS_TIME_OUT = 2;
    private static final int MESSAGE_SCAN_AND_PAIR = 3;

    private static final long GET_CONTROLLER_STATUS_TIME_PERIOD = TimeUnit.SECONDS.toMillis(2);
    private static final long SCAN_CONTROLLER_TIME_PERIOD = TimeUnit.SECONDS.toMillis(2);
    private static final long SCAN_AND_PAIR_CONTROLLER_TIME_PERIOD = TimeUnit.SECONDS.toMillis(2);
    /**
     * Automatic polling ends after AUTO_MAX_RETRY_TIME retries or after this 60 s timeout,
     * whichever comes first. For scale, 20 retries at 2 s already add up to about 40 s of delays
     * alone.
     */
    private static final long GET_CONTROLLER_STATUS_TIME_OUT_PERIOD = TimeUnit.SECONDS.toMillis(60);
    private static final int AUTO_MAX_RETRY_TIME = 20;

    /**
     * Counts automatic status polls. It is reset to 0 only when the limit is passed.
     */
    private int mRetryTime;

    /**
     * Defaults to true unless the arguments say otherwise. It picks polling or straight manual
     * pairing, and decides whether success advances setup or finishes the activity.
     */
    private boolean isInitProcess = true;

    /**
     * AUTO_CONNECT and MANUAL_CONNECT mean an attempt is in progress. WAIT_MANUAL and
     * MANUAL_CONNECT_FAILED both show the retry button, and the button only acts in those two
     * states.
     */
    enum STATUS {
        AUTO_CONNECT,
        WAIT_MANUAL,
        MANUAL_CONNECT,
        SUCCEED,
        MANUAL_CONNECT_FAILED,
    }

    STATUS mStatus;

    /**
     * Every attempt method first checks that BLE is connected and the controller is not, so a
     * disconnect or a success stops further retries. BLE is assumed connected from the start, so
     * the first request goes out at once.
     */
    private boolean mIsControllerConnected = false;
    private boolean mIsBLEConnected = true;
    private boolean mInBLEEnableProcess = false;

    private Protocol.Controller mController;
    BLEConnectHandler mBLEHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.controller_connect_activity, container, false);
        ButterKnife.bind(this, view);

        // Uses a shared instance, and init runs each time the view is created, before any request
        // is sent.
        mBLEHandler = BLEConnectHandler.getInstance();
        mBLEHandler.init();

        initViews();
        if (getActivity() instanceof V1OInitActivity) {
            mInitActivity = (V1OInitActivity) getActivity();
        }

        // The first* methods send their request immediately and leave the retry counters alone.
        // Later attempts come from the event handlers.
        if (isInitProcess) {
            mStatus = STATUS.AUTO_CONNECT;
            firstGetControllerStatus();
        } else {
            mStatus = STATUS.MANUAL_CONNECT;
            firstManualPairController();
        }
        refreshViews();

        // Registration is guarded because the view can be created again while the fragment is
        // still registered; it stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the looping animation that onPause stopped, for the two states that show one.
        if (mStatus == STATUS.AUTO_CONNECT) {
            mConnectView.playAnimation();
        }
        if (mStatus == STATUS.MANUAL_CONNECT) {
            mManualView.playAnimation();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Arguments are set before the view is created, so onCreateView sees this mode. A missing
        // key means the setup flow.
        isInitProcess = args.getBoolean("EXTRA_IS_INIT_PROCESS", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mConnectView.cancelAnimation();
        mManualView.cancelAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("EXTRA_STATUS", mStatus);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // This runs after onCreateView, so a saved status replaces the one chosen there. Later
            // events and onResume act on the restored value.
            mStatus = (STATUS) savedInstanceState.getSerializable("EXTRA_STATUS");
        }
    }

    private void initViews() {
        // Pushes the title below the status bar while keeping its own top padding.
        mTitleTv.setPadding(mTitleTv.getPaddingLeft(), mTitleTv.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(getActivity()), mTitleTv.getPaddingRight(), mTitleTv.getPaddingBottom());
        mDialog = new LoadingDialog(getActivity());

        // With Bluetooth off, the button asks to turn it on instead of retrying. The flag is set
        // so the click is replayed once Bluetooth is back.
        mBtn.setOnClickListener(v -> {
            if (mInitActivity != null && !mInitActivity.isBLEEnabled()) {
                mInBLEEnableProcess = true;
                mInitActivity.showOpenBTConfirmDialog();
            } else {
                doClickBtn();
            }
        });
    }

    private void doClickBtn() {
        // Only the waiting and failed states restart manual pairing. A click in any other state
        // does nothing.
        if (mStatus == STATUS.WAIT_MANUAL || mStatus == STATUS.MANUAL_CONNECT_FAILED) {
            mStatus = STATUS.MANUAL_CONNECT;
            firstManualPairController();
            refreshViews();
        }
    }

    /**
     * No Looper is given, so messages run on the thread that constructs the fragment. onDestroy
     * and showBLEStatusOff clear every pending message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_GET_CONTROLLER_STATUS:
                    mBLEHandler.getControllerStatus();
                    break;

                case MESSAGE_SCAN_CONTROLLER:
                    mBLEHandler.scanControllers();
                    break;

                // The timeout ends automatic polling: the screen switches to the retry button and
                // any queued status poll is dropped.
                case MESSAGE_GET_CONTROLLER_STATUS_TIME_OUT:
                    mStatus = STATUS.WAIT_MANUAL;
                    refreshViews();
                    mHandler.removeMessages(MESSAGE_GET_CONTROLLER_STATUS);
                    break;

                case MESSAGE_SCAN_AND_PAIR:
                    mBLEHandler.scanAndPairController();
                    break;

            }
        }
    };

    private void firstGetControllerStatus() {
        if (mIsBLEConnected && !mIsControllerConnected) {
            // The 60 s timeout is armed only here, once per automatic run. getControllerStatus
            // cancels it if the retry limit is reached first.
            mHandler.sendEmptyMessageDelayed(MESSAGE_GET_CONTROLLER_STATUS_TIME_OUT, GET_CONTROLLER_STATUS_TIME_OUT_PERIOD);
            mBLEHandler.getControllerStatus();
        }
    }

    private void getControllerStatus() {
        if (mIsBLEConnected && !mIsControllerConnected) {
            // The counter is raised before the check, so failed results 1 to 20 each reschedule a
            // poll 2 s later. The 21st failure resets the counter and switches to WAIT_MANUAL.
            mRetryTime++;
            if (mRetryTime <= AUTO_MAX_RETRY_TIME) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_GET_CONTROLLER_STATUS, GET_CONTROLLER_STATUS_TIME_PERIOD);
            } else {
                mRetryTime = 0;
                mStatus = STATUS.WAIT_MANUAL;
                refreshViews();
                mHandler.removeMessages(MESSAGE_GET_CONTROLLER_STATUS_TIME_OUT);
            }
        }
    }

    private void firstStartManualConnect() {
        if (mIsBLEConnected && !mIsControllerConnected) {
            mBLEHandler.scanControllers();
        }
    }

    private void startManualConnect() {
        if (mIsBLEConnected && !mIsControllerConnected) {
            mManualRetryTime++;
            if (mManualRetryTime <= MAX_RETRY_TIME) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_CONTROLLER, SCAN_CONTROLLER_TIME_PERIOD);
            } else {
                mManualRetryTime = 0;
                mStatus = STATUS.MANUAL_CONNECT_FAILED;
                refreshViews();
            }
        }
    }

    private void firstManualPairController() {
        // When AppHelper.isBlockedDevice returns true, the controller is scanned and then bound in
        // separate steps. Otherwise the single scan-and-pair request is used.
        if (AppHelper.isBlockedDevice()) {
            firstStartManualConnect();
        } else {
            firstScanAndPairController();
        }
    }

    private void firstScanAndPairController() {
        if (mIsBLEConnected && !mIsControllerConnected) {
            mBLEHandler.scanAndPairController();
        }
    }

    private void scanAndPairController() {
        if (mIsBLEConnected && !mIsControllerConnected) {
            mScanAndPairTime++;
            if (mScanAndPairTime <= MAX_RETRY_TIME) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_AND_PAIR, SCAN_AND_PAIR_CONTROLLER_TIME_PERIOD);
            } else {
                mScanAndPairTime = 0;
                mStatus = STATUS.MANUAL_CONNECT_FAILED;
                refreshViews();
            }
        }
    }

    /**
     * Counts binds across scan results: the first eight scans that find a controller each start a
     * bind. The ninth one marks the manual connect as failed instead.
     */
    private void startConnectController(Protocol.Controller controller) {
        mConnectRetryTime++;
        if (mConnectRetryTime <= MAX_RETRY_TIME) {
            mBLEHandler.bindController(controller);
        } else {
            mConnectRetryTime = 0;
            mStatus = STATUS.MANUAL_CONNECT_FAILED;
            refreshViews();
        }
    }

    private void showBLELoading() {
        mDialog.setMessage(getString(R.string.ble_connecting));
        mDialog.display();
    }

    // state 0 means the call completed, 1 means it failed
    public void onEventMainThread(EventApiLoaded eventApiLoaded) {
        StateHolder holder = (StateHolder) eventApiLoaded.payload;
        int state = holder.getState();
        switch (eventApiLoaded.method.getNumber()) {
            case 3001: // scan controllers
                Logger.log(TAG + "Event Controller scan value " + state);
                if (state == 0) {
                    Object obj = holder.getValue();
                    // A null value or an empty list is treated as a failed scan and leads to
                    // another scan. Otherwise only the first controller in the list is bound.
                    List<Protocol.Controller> controllers = obj != null ? ((List<Protocol.Controller>) obj) : null;
                    if (controllers != null && !controllers.isEmpty()) {
                        mController = controllers.get(0);
                        startConnectController(mController);
                    } else {
                        startManualConnect();
                    }
                } else if (state == 1) {
                    startManualConnect();
                }
                break;

            case 3002: // pair controller
                Logger.log(TAG + "Event Controller pair value " + state);
                if (state == 0) {
                    // A pair result ends the attempt either way; a failure is not retried.
                    mStatus = STATUS.SUCCEED;
                    refreshViews();
                } else if (state == 1) {
                    mStatus = STATUS.MANUAL_CONNECT_FAILED;
                    refreshViews();
                }
                break;

            case 3003: // get controller status
                Logger.log(TAG + "Event get Controller status value " + state);
                if (state == 0) {
                    ToggleItem controller = (ToggleItem) holder.getValue();
                    Logger.log(TAG + "Event Controller status value address: " + (controller != null ? controller.name : null) + " connected: "
                            + (controller != null && controller.enabled));
                    // A status only counts as connected when it has a non-empty name and enabled
                    // is set. Anything else, including a null value, polls again.
                    if (controller == null || TextUtils.isEmpty(controller.name) || !controller.enabled) {
                        getControllerStatus();
                    } else {
                        mStatus = STATUS.SUCCEED;
                        refreshViews();
                    }
                } else if (state == 1) {
                    getControllerStatus();
                }
                break;

            case 3006: // scan and pair controller
                Logger.log(TAG + "Event Controller scan and pair value " + state);
                if (state == 0) {
                    mStatus = STATUS.SUCCEED;
                    refreshViews();
                } else if (state == 1) {
                    // A failed scan-and-pair retries after 2 s until the eight-attempt cap is
                    // reached.
                    scanAndPairController();
                }
                break;
        }
    }

    public void onEventMainThread(EventBLEDisconnected event) {
        Logger.log(TAG + "on event ble disconnected");
        // Only the flag changes here. A message already queued in the handler still sends its
        // request, but the retry methods schedule nothing new until the connected event arrives.
        mIsBLEConnected = false;
    }

    public void onEventMainThread(EventBLEConnected event) {
        Logger.log(TAG + "on event ble connected");
        // Closes the loading dialog that was opened when Bluetooth was switched back on.
        mDialog.dismiss();
        mIsBLEConnected = true;
        if (mInBLEEnableProcess) {
            mInBLEEnableProcess = false;
            doClickBtn();
        } else {
            // Restarts the current mode from its first request. The waiting and failed states are
            // only redrawn.
            if (!mIsControllerConnected) {
                if (mStatus == STATUS.AUTO_CONNECT) {
                    firstGetControllerStatus();
                } else if (mStatus == STATUS.MANUAL_CONNECT) {
                    firstManualPairController();
                }
                refreshViews();
            }
        }
    }

    /**
     * Called from onCreateView, the button and the event handlers. mStatus must be non-null,
     * because a switch on a null enum throws.
     */
    final void refreshViews() {
        switch (mStatus) {
            case AUTO_CONNECT:
                mConnectView.setAnimation("animation-v1o-controller-connect.json");
                mConnectView.setImageAssetsFolder("v1o-controller-connect-images/");
                mConnectView.loop(true);
                mConnectView.playAnimation();
                mConnectView.setVisibility(View.VISIBLE);
                mConnectIv.setVisibility(View.GONE);
                mManualView.setVisibility(View.GONE);
                mHint.setVisibility(View.VISIBLE);
                mHint.setText(getResources().getString(R.string.controller_connecting));
                mBtn.setVisibility(View.GONE);
                break;

            case MANUAL_CONNECT:
                mManualView.setAnimation("animation-v1o-controller-manual-connect.json");
                mManualView.setImageAssetsFolder("v1o-controller-manual-connect-images/");
                mManualView.loop(true);
                mManualView.playAnimation();
                mManualView.setVisibility(View.VISIBLE);
                mConnectIv.setVisibility(View.GONE);
                mConnectView.setVisibility(View.GONE);
                mHint1.setText(getResources().getString(R.string.controller_manual_connect_hint_1));
                mHint2.setText(getResources().getString(R.string.controller_manual_connect_hint_2));
                mHint.setVisibility(View.VISIBLE);
                mHint.setText(getResources().getString(R.string.controller_connecting));
                mBtn.setVisibility(View.GONE);
                break;

            case SUCCEED:
                mHint.setVisibility(View.VISIBLE);
                mHint.setText(R.string.controller_connect_succeed);
                Toast.makeText(getActivity(), R.string.controller_connect_succeed, Toast.LENGTH_SHORT).show();
                // Setting this flag is what stops every retry path, since each one checks it
                // before sending. Nothing in this class clears it again.
                mIsControllerConnected = true;
                // During setup, the listener (if set) moves on to the OAuth login step. Outside
                // setup, the hosting activity is closed.
                if(isInitProcess) {
                    if (mListener != null) {
                        mListener.onInitStatusChanged(V1OInitActivity.INIT_STATUS.OAUTH_LOGIN);
                    }
                } else {
                    getActivity().finish();
                }
                break;

            case WAIT_MANUAL:
            // Both states share one screen, with the button offering to retry the controller
            // connect.
            case MANUAL_CONNECT_FAILED:
                mConnectView.setVisibility(View.GONE);
                mManualView.setVisibility(View.GONE);
                mConnectIv.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.GONE);
                mHint1.setVisibility(View.VISIBLE);
                mHint1.setText(R.string.controller_connect_failed_hint);
                mBtn.setVisibility(View.VISIBLE);
                mBtn.setText(R.string.controller_connect_retry);
                break;
        }
    }

    @Override
    public void onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS status) {
        // OFF only changes the screen while no controller is connected. ON shows the loading
        // dialog and asks the handler to reconnect, and the BLE connected event later dismisses
        // that dialog.
        if (status == BLEStatusChangedListener.BLE_STATUS.OFF) {
            Logger.log(TAG + "on ble status changed OFF");
            if (!mIsControllerConnected) {
                if (mInitActivity != null && !mInitActivity.isBLEEnabled()) {
                    mInitActivity.showOpenBTConfirmDialog();
                }
                showBLEStatusOff();
            }
        } else {
            Logger.log(TAG + "on ble status changed ON");
            showBLELoading();
            mBLEHandler.reConnect();
        }
    }

    private void showBLEStatusOff() {
        // Dropping every pending message stops polling, scans and the automatic timeout. mStatus
        // is left unchanged, so the flow resumes from it once Bluetooth reconnects.
        mHandler.removeCallbacksAndMessages(null);
        mConnectView.cancelAnimation();
        mHint.setVisibility(View.GONE);
        mBtn.setVisibility(View.VISIBLE);
        mBtn.setText(getResources().getString(R.string.ble_connect_retry));
    }
}
