/*
 * Hosts a multi-step device setup flow in one fragment container: the current INIT_STATUS picks
 * which step fragment is shown, and each step reports progress back through onInitStatusChanged,
 * which stores the new status and swaps the fragment. The starting status comes from the launching
 * intent, but a saved instance state overrides it. A shared BLEConnectHandler singleton is
 * initialised on create and cleared when the flow stops or the activity is destroyed. Bluetooth
 * adapter on/off broadcasts are forwarded to whichever fragment is currently shown.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRGiftPacksList;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.activity.DoublePressBackExitActivity;
import com.mi.dlabs.vr.vrbiz.event.DeviceInfoRefreshEvent;

import de.greenrobot.event.EventBus;

public class V1OInitActivity extends DoublePressBackExitActivity implements InitStatusChangedListener {


    private static final String TAG = "V1OInitActivity: ";

    /**
     * Defaults to the first step, so an intent without extras starts at Bluetooth connection.
     */
    private INIT_STATUS mInitStatus = INIT_STATUS.BLE_CONNECT;

    public static final String EXTRA_INIT_STATUS = "EXTRA_INIT_STATUS";
    public static final String EXTRA_STATUS = "EXTRA_STATUS";
    public static final String EXTRA_GIFT_LIST = "EXTRA_GIFT_LIST";


    /**
     * Gift pack data read from the launching intent; left null when the intent carries no gift
     * list.
     */
    public VRGiftPacksList.VRGiftPacksListData mGiftList;


    /**
     * Setup steps; the value held in mInitStatus selects the fragment in changeInitFragment and
     * decides whether back presses are ignored.
     */
    enum INIT_STATUS {
        BLE_CONNECT,
        WIFI_CONNECT,
        CONTROLLER_CONNECT,
        OAUTH_LOGIN,
        READ_ATTENTION,
        GUIDE,
        GIFT,
        FINISHED
    }



    /**
     * Always the fragment most recently placed by setFrameContainer, so Bluetooth state changes
     * reach only the visible step.
     */
    BLEStatusChangedListener mListener;



    private BLEConnectHandler mBLEHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1o_init_activity);

        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            try {
                this.mInitStatus = (INIT_STATUS) bundle.getSerializable(EXTRA_INIT_STATUS);
                this.mGiftList = (VRGiftPacksList.VRGiftPacksListData) bundle.getSerializable(EXTRA_GIFT_LIST);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        // Runs after the intent is read, so a recreated activity resumes at its saved step instead
        // of the step it was launched with.
        if (savedInstanceState != null) {
            this.mInitStatus = (INIT_STATUS) savedInstanceState.getSerializable(EXTRA_INIT_STATUS);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Shows the first fragment before the BLE handler is fetched and initialised below.
        changeInitFragment();

        mBLEHandler = BLEConnectHandler.getInstance();

        mBLEHandler.init();


        IntentFilter bt = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

        CommonUtils.registerReceiverSafely(this, mReceiver, bt);


    }

    /**
     * Replaces whatever step is in the container and makes the new fragment the Bluetooth
     * listener.
     */
    public void setFrameContainer(BaseInitFragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // Allowing state loss lets a step change that arrives after the state has been saved go
        // through without throwing.
        transaction.commitAllowingStateLoss();
        mListener = fragment;
    }

    /**
     * Each adapter change is checked against the handler's own Bluetooth state before it is
     * forwarded. For example, STATE_OFF reaches the fragment only if isBLEEnabled() also returns
     * false.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger.log(TAG + "Bluetooth State Off");
                        if (!isBLEEnabled()) {
                            if (mListener != null) {
                                mListener.onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS.OFF);
                            }
                        }
                        break;

                    case BluetoothAdapter.STATE_ON:
                        Logger.log(TAG + "Bluetooth State On");
                        if (isBLEEnabled()) {
                            if (mListener != null) {
                                mListener.onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS.ON);
                            }
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.log(TAG + "on save instance state");
        outState.putSerializable(EXTRA_INIT_STATUS, mInitStatus);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.log(TAG + "on restore instance state");
        if (savedInstanceState != null) {
            this.mInitStatus = (INIT_STATUS) savedInstanceState.getSerializable(EXTRA_INIT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG + "on resume");
    }

    @Override
    public void onStopInitProcess() {
        // Releases the shared BLE handler when a step asks to abort setup; the activity itself
        // stays open.
        mBLEHandler.clear();
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed on the attention, guide and gift steps. The other steps fall
        // through to the parent's double-press exit handling.
        if (mInitStatus == INIT_STATUS.READ_ATTENTION || mInitStatus == INIT_STATUS.GUIDE) {
            return;
        } else if (mInitStatus == INIT_STATUS.GIFT) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onInitStatusChanged(INIT_STATUS status) {
        this.mInitStatus = status;
        changeInitFragment();
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG + "onDestroy");
        super.onDestroy();
        // Clears the shared handler, then unregisters both the EventBus subscription and the
        // Bluetooth receiver that onCreate set up.
        mBLEHandler.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CommonUtils.unregisterReceiverSafely(this, mReceiver);
    }

    /**
     * Every call builds a new fragment instance for the current step, so re-entering a step starts
     * it fresh.
     */
    private void changeInitFragment() {
        switch (mInitStatus) {
            case BLE_CONNECT:
                setFrameContainer(new BLEConnectFragment());
                break;
            case WIFI_CONNECT:
                setFrameContainer(new WIFIConnectFragment());
                break;
            case CONTROLLER_CONNECT:
                setFrameContainer(new ControllerConnectFragment());
                break;
            case OAUTH_LOGIN:
                setFrameContainer(new OauthLoginFragment());
                break;
            case READ_ATTENTION:
                setFrameContainer(new AttentionFragment());
                break;

            case FINISHED:
                setFrameContainer(new FinishInitFragment());
                break;
            case GIFT:
                setFrameContainer(new GiftFragment());
                break;
            case GUIDE:
                // Requests fresh device info just before the guide step is shown.
                EventBus.getDefault().post(new DeviceInfoRefreshEvent());//获取最新的设备信息
                setFrameContainer(new GuideFragment());
                break;

        }
    }

    /**
     * Delegates to the BLE handler, so this method can only be used once onCreate has assigned
     * mBLEHandler.
     */
    public boolean isBLEEnabled() {
        return mBLEHandler.isBTEnable();
    }


    /**
     * 弹出框，提示打开蓝牙
     */
    public void showOpenBTConfirmDialog() {

        MyAlertDialog.Builder dialog = new MyAlertDialog.Builder(this);
        dialog.setTitle("蓝牙权限");
        dialog.setMessage("星云VR将要开启蓝牙用于配对连接使用");
        dialog.setNeutralButton("我知道了", (d, v) -> {
            d.dismiss();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Opens the system prompt to turn Bluetooth on, using request code 2; the result
            // arrives through the adapter broadcast and the activity result callback.
            startActivityForResult(enableBtIntent, 2);
        });
        dialog.show();

    }


    /**
     * 启动 V1O 初始化流程
     *
     * @param context 上下文对象
     * @param data    礼包对象
     */
    public static void startV1OInitActivity(Context context, VRGiftPacksList.VRGiftPacksListData data) {
        // Without gift data nothing is started, because the flow launched here opens directly at
        // the GIFT step.
        if (data == null) {
            return;
        }
        Intent intent = new Intent(context, V1OInitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(V1OInitActivity.EXTRA_GIFT_LIST, data);
        bundle.putSerializable(V1OInitActivity.EXTRA_INIT_STATUS, V1OInitActivity.INIT_STATUS.GIFT);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
