/*
 * Drives the phone side of a Bluetooth companion link as one shared instance: each public request
 * method records its own name and argument, then forwards the call to BluetoothCompanionClient.
 * Replies arrive as EventBus events on the main thread once init() has registered the handler. An
 * auth-failure event or certain replies start authCurrentDevice(), which gets the device identity
 * through whoami(), looks up the stored secret in the device list and calls authenticate. A
 * successful authentication reply then replays the recorded request by reflection, and clear()
 * unregisters, disconnects and resets all state.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.companionclient.BluetoothCompanionClient;
import com.mi.dlabs.vr.companionclient.DeviceInfo;
import com.mi.dlabs.vr.companionclient.StateHolder;
import com.mi.dlabs.vr.companionclient.event.EventApiLoaded;
import com.mi.dlabs.vr.companionclient.event.EventAuthFailed;
import com.mi.dlabs.vr.companionclient.event.EventBLEDisconnected;
import com.mi.dlabs.vr.companionclient.event.EventBLEFailed;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceListManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.oculus.companion.server.Protocol;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.List;

public class BLEConnectHandler {

    /**
     * Lazy-holder idiom: the instance is built the first time getInstance() touches Holder, and
     * class initialisation makes that creation happen once.
     */
    static class Holder {
        public static BLEConnectHandler mInstance = new BLEConnectHandler();

        private Holder() {}
    }

    private static final String TAG = "BLEConnectHandler: ";
    // 是否正在进行认证
    private volatile boolean mInAuthProcess;
    private BluetoothCompanionClient mClient;
    /**
     * Identity from the last successful identity reply; it stays null until one arrives and after
     * clear(), and while null authCurrentDevice asks whoami() first.
     */
    private DeviceInfo mIdentity;
    // 记录认证成功后需重新执行的操作的方法
    private String mMethodName;
    // 方法参数
    private Object mParamsObj;
    // 防止重复查询设备列表
    private volatile boolean mHasQueryDeviceList = false;

    /**
     * Must run before any request so replies reach the onEventMainThread handlers; the
     * isRegistered check lets repeated calls register only once.
     */
    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters before disconnecting, so this handler no longer reconnects on the resulting
     * disconnect event. It then drops the identity, the pending replay request and both flags, so
     * the next authentication starts with a fresh whoami().
     */
    public void clear() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        closeFrom();
        mIdentity = null;
        mMethodName = null;
        mParamsObj = null;
        mInAuthProcess = false;
        mHasQueryDeviceList = false;
    }

    /**
     * Private so the only instance is the one Holder creates.
     */
    private BLEConnectHandler() {
        mClient = com.mi.dlabs.vr.companionclient.BluetoothCompanionClient.getInstance();
    }

    public static BLEConnectHandler getInstance() {
        return Holder.mInstance;
    }

    public DeviceInfo getDeviceIdentity() {
        return mIdentity;
    }


    public void scan() {
        mClient.startScan();
    }

    public void stopScan() {
        mClient.stopScan();
    }

    /**
     * 尝试连接BLE设备
     *
     * @param device 设备
     */
    public void connectTo(Object device) {
        // A null or wrongly typed argument is ignored without recording, so the previously
        // recorded request stays in place; the other Object-taking methods follow the same rule.
        if (device != null && device instanceof BluetoothDevice) {
            // The string must match this method's name exactly, and the Object parameter is what
            // the getMethod(name, Object.class) lookup in the replay relies on; renaming either
            // breaks the replay silently.
            mMethodName = "connectTo";
            mParamsObj = device;
            mClient.connect((BluetoothDevice) device);
        }
    }

    /**
     * 尝试重连蓝牙
     */
    public void reConnect() {
        // Recording a null argument makes the replay look up the no-argument form of the method.
        mMethodName = "reConnect";
        mParamsObj = null;
        mClient.reconnect();
    }

    public void connectToDevice(Object deviceId) {
        if (deviceId != null && deviceId instanceof String) {
            mMethodName = "connectToDevice";
            mParamsObj = deviceId;
            mClient.connectAddress((String) deviceId);
        }
    }

    /**
     * closeFrom, whoami and auth do not record themselves, so the previously recorded request
     * survives them and can still be replayed.
     */
    public void closeFrom() {
        mClient.requestDisconnect();
    }

    /**
     * 获取自己的身份信息
     */
    public void whoami() {
        mClient.requestWhoAmI();
    }

    public void getWifiStatus() {
        mMethodName = "getWifiStatus";
        mParamsObj = null;
        mClient.requestWifiStatus();
    }

    public void connectWifi(Object wifi) {
        if (wifi != null && wifi instanceof WIFIConnectFragment.WIFIConnectInfo) {
            mMethodName = "connectWifi";
            mParamsObj = wifi;
            WIFIConnectFragment.WIFIConnectInfo wifiConnectInfo = (WIFIConnectFragment.WIFIConnectInfo) wifi;
            mClient.connectWifi(wifiConnectInfo.ssid, wifiConnectInfo.password, wifiConnectInfo.userName);
        }
    }

    public void loadWifi() {
        mMethodName = "loadWifi";
        mParamsObj = null;
        mClient.scanWifi();
    }

    public void enableWifi() {
        mMethodName = "enableWifi";
        mParamsObj = null;
        mClient.enableWifi();
    }

    public void getControllerStatus() {
        mMethodName = "getControllerStatus";
        mParamsObj = null;
        mClient.requestControllerStatus();
    }


    public void scanControllers() {
        mMethodName = "scanControllers";
        mParamsObj = null;
        mClient.scanControllers();
    }

    public void scanAndPairController() {
        mMethodName = "scanAndPairController";
        mParamsObj = null;
        mClient.scanAndPairController();
    }

    public void bindController(Object controller) {
        if (controller != null && controller instanceof Protocol.Controller) {
            mMethodName = "bindController";
            mParamsObj = controller;
            Protocol.Controller c = (Protocol.Controller) controller;
            // The controller type is sent as its numeric protocol value.
            mClient.pairController(c.getId(), c.getType().getNumber());
        }
    }

    /**
     * 登录小米主账户
     *
     * @param userInfo 小米账户信息
     */
    public void login(Object userInfo) {
        if (userInfo != null && userInfo instanceof OauthLoginFragment.UserAuthInfo) {
            mMethodName = "login";
            mParamsObj = userInfo;
            OauthLoginFragment.UserAuthInfo authInfo = (OauthLoginFragment.UserAuthInfo) userInfo;
            mClient.loginXiaomi(authInfo.userId, authInfo.authCode);
        }
    }

    /**
     * 请求小米主账户登录状态
     */
    public void getLoginStatus() {
        mMethodName = "getLoginStatus";
        mParamsObj = null;
        mClient.requestLoginStatus();
    }


    public void auth(String secret) {
        mClient.authenticate(secret);
    }

    /**
     * 蓝牙是否开启
     *
     * @return 蓝牙是否开启
     */
    public boolean isBTEnable() {
        return mClient.isBluetoothEnabled();
    }

    /**
     * 打开系统蓝牙
     *
     * @return 打开结果
     */
    public boolean enableBT() {
        return mClient.enableBluetooth();
    }

    /**
     * 请求忘记Wifi
     */
    public void forgetWifi(Object wifi) {
        if (wifi != null && wifi instanceof String) {
            mMethodName = "forgetWifi";
            mParamsObj = wifi;
            mClient.forgetWifi((String) wifi);
        }
    }

    /**
     * 更新wifi连接的用户名和密码结构体
     *
     */
    public void modifyWifi(Object wifi) {
        if (wifi != null && wifi instanceof WIFIConnectFragment.WIFIConnectInfo) {
            mMethodName = "modifyWifi";
            mParamsObj = wifi;
            WIFIConnectFragment.WIFIConnectInfo wifiConnectInfo = (WIFIConnectFragment.WIFIConnectInfo) wifi;
            // Same client call as connectWifi, but recorded under its own name so a replay comes
            // back to this method.
            mClient.connectWifi(wifiConnectInfo.ssid, wifiConnectInfo.password, wifiConnectInfo.userName);
        }
    }

    /**
     * Dispatches replies by protocol method number and reads the payload as a StateHolder; only
     * the two numbers below are handled, and every other reply is ignored.
     */
    public void onEventMainThread(EventApiLoaded event) {
        StateHolder state = (StateHolder) event.payload;
        int code = state.getState();
        switch (event.method.getNumber()) {
            // Identity reply: with state 0 its value is cached as mIdentity. While authentication
            // is pending, a non-empty device name moves on to authDevice, while a null value, an
            // empty name or a non-zero state calls whoami() again, looping until a usable identity
            // arrives.
            case 2005:
                if (code == 0) {
                    mIdentity = (DeviceInfo) state.getValue();
                    if (mInAuthProcess) {
                        if (mIdentity != null && !TextUtils.isEmpty(mIdentity.deviceName)) {
                            Logger.log(TAG + "start auth device : " + mIdentity.deviceName);
                            authDevice(mIdentity.deviceName);
                        } else {
                            whoami();
                        }
                    }
                } else {
                    if (mInAuthProcess) {
                        whoami();
                    }
                }
                break;
            // Authentication reply: state 0 with true clears the pending flag and replays the
            // recorded request; false or state 1 restarts authentication, and any other state is
            // ignored.
            case 3:
                if (code == 0) {
                    Boolean succeed = (Boolean) state.getValue();
                    if (succeed) {
                        mInAuthProcess = false;
                        try {
                            // The method is resolved by name on this class and invoked on the
                            // singleton, and a recorded argument selects the Object-taking form.
                            // If nothing was recorded, getMethod with a null name throws, and the
                            // exception is only logged.
                            Class clazz = Class.forName("com.mi.dlabs.vr.thor.init.v1o.BLEConnectHandler");
                            if (mParamsObj != null) {
                                Method method = clazz.getMethod(mMethodName, Object.class);
                                method.invoke(getInstance(), mParamsObj);
                            } else {
                                Method method = clazz.getMethod(mMethodName);
                                method.invoke(getInstance());
                            }
                            Logger.log(TAG + "xiaomi authenticate succeed invoke " + mMethodName);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    } else {
                        authCurrentDevice();
                    }
                } else if (code == 1) {
                    authCurrentDevice();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Failure and disconnect both reconnect the client directly, leaving the recorded request in
     * place.
     */
    public void onEventMainThread(EventBLEFailed failed) {
        Logger.log(TAG + "on Event Ble Failed");
        mClient.reconnect();
    }

    /**
     * Restarts authentication with the cached identity, or through whoami() when there is none.
     */
    public void onEventMainThread(EventAuthFailed failed) {
        Logger.log(TAG + "on Event Auth Failed");
        authCurrentDevice();
    }

    public void onEventMainThread(EventBLEDisconnected failed) {
        Logger.log(TAG + "on Event Ble disconnected");
        mClient.reconnect();
    }

    /**
     * Synchronized with authDevice, so the identity check and the lookup registration do not
     * interleave across threads. Without an identity it sets the pending flag, so the identity
     * reply handler calls authDevice once whoami() answers.
     */
    public synchronized void authCurrentDevice() {
        // 获取当前身份信息，以便通过设备认证
        if (mIdentity == null) {
            mInAuthProcess = true;
            Logger.log(TAG + "mIdentity is null, start get whoami");
            whoami();
        } else {
            authDevice(mIdentity.deviceName);
        }
    }

    public synchronized void authDevice(String deviceId) {
        // The flag stops a second listener registration while a lookup is outstanding, so calls
        // made in that time are dropped, not queued. The callback resets the flag first; a missing
        // device or empty secret then calls authCurrentDevice, which registers a new lookup and
        // repeats until a secret is found.
        if (!mHasQueryDeviceList) {
            mHasQueryDeviceList = true;
            VRBizManager.getInstance2().registerApiListener(new DeviceListManager.DeviceListCallback() {
                @Override
                public void onQueryDeviceList(List deviceRecordList) {
                    mHasQueryDeviceList = false;
                    // deviceId is the device name taken from the identity, used as the key into
                    // the device list.
                    DeviceRecord device = VRBizManager.getInstance2().getDevice(deviceId);
                    if (device == null || TextUtils.isEmpty(device.getSecret())) {
                        authCurrentDevice();
                    } else {
                        Logger.log(TAG + "Auth Device DeviceId :" + device.getDeviceId());
                        mClient.authenticate(device.getSecret());
                    }
                }
            });
        }
    }
}
