/*
 * Drives a remote device over Bluetooth LE: it scans for devices advertising one service UUID,
 * opens a GATT connection, and then exchanges protobuf Request/Response messages through one
 * characteristic to set up Wi-Fi, pair controllers, log in and authenticate. The message-sending
 * public methods only queue a Message, with a what code and Bundle arguments, on a Handler bound
 * to a private HandlerThread, and handleMessage switches on those same codes, so the work happens
 * off the caller's thread. Connection setup blocks in connectGatt on connectLock until
 * initTransport builds the characteristic transport and calls notifyWaiters, or until 20 seconds
 * pass. Each request goes through sendRequest, which adds the token stored by a successful
 * authenticate call. Results are not returned to the caller but posted as an EventApiLoaded on the
 * default EventBus, carrying the method and a StateHolder.
 */
package com.mi.dlabs.vr.companionclient;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.ble.gatt.CharacteristicManager;
import com.ble.gatt.GattCharacteristicManager;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.companionclient.event.EventApiLoaded;
import com.mi.dlabs.vr.companionclient.event.EventAuthFailed;
import com.mi.dlabs.vr.companionclient.event.EventBLEFailed;
import com.mi.dlabs.vr.companionclient.event.EventCatalog;
import com.mi.dlabs.vr.companionclient.event.EventScanBleTimeout;
import com.oculus.companion.server.Protocol;
import com.oculus.companion.server.Protocol.Controller;
import com.oculus.companion.server.Protocol.ControllerPairRequest;
import com.oculus.companion.server.Protocol.ControllerScanRequest;
import com.oculus.companion.server.Protocol.ControllerScanResponse;
import com.oculus.companion.server.Protocol.ControllerStatusResponse;
import com.oculus.companion.server.Protocol.ControllerType;
import com.oculus.companion.server.Protocol.OtaStatusResponse;
import com.oculus.companion.server.Protocol.PowerStatusResponse;
import com.oculus.companion.server.Protocol.Response;
import com.oculus.companion.server.Protocol.ResponseCode;
import com.oculus.companion.server.Protocol.WhoAmIResponse;
import com.oculus.companion.server.Protocol.WifiAuthentication;
import com.oculus.companion.server.Protocol.WifiConnectRequest;
import com.oculus.companion.server.Protocol.WifiForgetRequest;
import com.oculus.companion.server.Protocol.WifiNetwork;
import com.oculus.companion.server.Protocol.WifiScanResponse;
import com.oculus.companion.server.Protocol.WifiStatusResponse;
import com.oculus.companion.server.Protocol.XiaomiAuthenticateRequest;
import com.oculus.companion.server.Protocol.XiaomiAuthenticateResponse;
import com.oculus.companion.server.Protocol.XiaomiLoginRequest;
import com.oculus.companion.server.Protocol.XiaomiLoginStatusResponse;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothCompanionClient {
   static final String TAG = BluetoothCompanionClient.class.getSimpleName();
   /**
    * Upper bound, 20 000 ms, that connectGatt blocks while waiting for the transport to come up.
    */
   private static long connectWaitMillis;
   /**
    * Upper bound, 10 000 ms, that enableBluetooth waits on enableLock between its two enable
    * calls.
    */
   private static long enableWaitMillis;
   /**
    * Filters the LE scan and names the control service; only index 0 is used for the GATT service
    * lookup.
    */
   static UUID[] serviceUuids;
   /**
    * The single characteristic that carries every request write and every response read.
    */
   private static UUID characteristicUuid;
   /**
    * True only while connectGatt is inside its connect-and-wait step; reconnect refuses to start
    * another attempt while it is set.
    */
   private AtomicBoolean connecting = new AtomicBoolean(false);
   private Handler handler;
   BluetoothAdapter bluetoothAdapter;
   private HandlerThread handlerThread;
   /**
    * Monitor that enableBluetooth waits on; the wait ends early only if other code calls notify on
    * it.
    */
   Object enableLock = new Object();
   private Object connectLock = new Object();
   /**
    * Last device passed to connectGatt; volatile because reconnect and the WhoAmI case read it
    * from threads other than the one that may have written it.
    */
   volatile BluetoothDevice device;
   /**
    * Sent in every request; it stays empty until an authenticate request returns code 0 with a
    * non-empty token, and nothing in this class resets it.
    */
   String token = "";
   /**
    * Keeps startLeScan and stopLeScan paired: a start is skipped while it is set, and a stop calls
    * stopLeScan only when it is set.
    */
   AtomicBoolean scanning = new AtomicBoolean(false);
   BleScanCallback scanCallback = new BleScanCallback();
   Context context;
   private BroadcastReceiver stateReceiver;
   /**
    * Current GATT handle; disconnect sets it to null, and reconnect treats null as not connected.
    */
   private volatile BluetoothGatt gatt;
   private CompanionGattCallback gattCallback = new CompanionGattCallback(this);
   /**
    * Null until initTransport runs; before then, sendRequest and cleanup throw internally and fall
    * into their own catch blocks.
    */
   private CharacteristicManager transport;

   /**
    * Private, so the only instance is the one built in InstanceHolder. The HandlerThread must be
    * started before getLooper is called, or there is no looper to bind the Handler to. Nothing in
    * this class unregisters the adapter STATE_CHANGED receiver.
    */
   private BluetoothCompanionClient() {
      this.handlerThread = new HandlerThread("thread-companion-client");
      this.context = AppContextHolder.getContext();
      this.bluetoothAdapter = ((BluetoothManager)this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
      this.handlerThread.start();
      this.handler = new MessageHandler(this, this.handlerThread.getLooper());
      this.stateReceiver = new BluetoothStateReceiver(this);
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
      this.context.registerReceiver(this.stateReceiver, intentFilter);
   }

   static {
      TimeUnit.SECONDS.toMillis(30L);
      connectWaitMillis = TimeUnit.SECONDS.toMillis(20L);
      enableWaitMillis = TimeUnit.SECONDS.toMillis(10L);
      serviceUuids = new UUID[]{UUID.fromString("0000FEB8-0000-1000-8000-00805F9B34FB")};
      characteristicUuid = UUID.fromString("7a442881-509c-47fa-ac02-b06a37d9eb76");
   }

   /**
    * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
    * initialisation makes that happen once even when calls run concurrently.
    */
   static final class InstanceHolder {
      private static BluetoothCompanionClient INSTANCE = new BluetoothCompanionClient();
   }

   public static BluetoothCompanionClient getInstance() {
      return InstanceHolder.INSTANCE;
   }

   /**
    * This method and the other message-sending methods below only enqueue; the work and its
    * EventApiLoaded result follow later on the handler thread.
    */
   public final void startScan() {
      this.handler.sendEmptyMessage(0);
   }

   public final void requestControllerStatus() {
      this.handler.sendEmptyMessage(14);
   }

   public final void requestWhoAmI() {
      this.handler.sendEmptyMessage(11);
   }

   /**
    * The secret travels in the Bundle under auth_secret and is read back by case 12 of
    * handleMessage.
    */
   public final void authenticate(String auth) {
      Message message = handler.obtainMessage(12);
      message.getData().putString("auth_secret", auth);
      this.handler.sendMessage(message);
   }

   /**
    * Any stop message still queued, including one that would carry is_timeout, is dropped first.
    * The new stop has no is_timeout flag, so it posts no EventScanBleTimeout.
    */
   public final void stopScan() {
      if (this.handler.hasMessages(1)) {
         this.handler.removeMessages(1);
      }

      this.handler.sendEmptyMessage(1);
   }

   /**
    * Case 2 reads the device back from the Bundle and hands it to connectGatt.
    */
   public final void connect(BluetoothDevice device) {
      Message message = this.handler.obtainMessage();
      message.getData().putParcelable("device", device);
      message.what = 2;
      this.handler.sendMessage(message);
   }

   /**
    * Case 18 resolves the address through the adapter before connecting, so the device need not
    * have been found by a scan.
    */
   public final void connectAddress(String address) {
      Message message = this.handler.obtainMessage();
      message.getData().putString("address", address);
      message.what = 18;
      this.handler.sendMessage(message);
   }

   public final void scanControllers() {
      this.handler.sendEmptyMessage(8);
   }

   public final void scanAndPairController() {
      this.handler.sendEmptyMessage(20);
   }

   /**
    * The Bundle keys ssid, passwd and username are also the ones case 22 reads.
    */
   public final void connectWifi(String ssid, String pwd, String username) {
      Message message = this.handler.obtainMessage();
      message.getData().putString("ssid", ssid);
      message.getData().putString("passwd", pwd);
      message.getData().putString("username", username);
      message.what = 5;
      this.handler.sendMessage(message);
   }

   public final void requestWifiStatus() {
      this.handler.sendEmptyMessage(7);
   }

   public final void enableWifi() {
      this.handler.sendEmptyMessage(6);
   }

   public final void requestDisconnect() {
      this.handler.sendEmptyMessage(3);
   }

   public final void scanWifi() {
      this.handler.sendEmptyMessage(4);
   }

   public final void forgetWifi(String ssid) {
      Message message = this.handler.obtainMessage();
      message.getData().putString("ssid", ssid);
      message.what = 21;
      this.handler.sendMessage(message);
   }

   /**
    * Case 10 replaces a null userId with an empty string; oauth is passed on unchanged.
    */
   public final void loginXiaomi(String userId, String oauth) {
      Message message = this.handler.obtainMessage();
      message.getData().putString("user_id", userId);
      message.getData().putString("oauth_code", oauth);
      message.what = 10;
      this.handler.sendMessage(message);
   }

   public final void requestLoginStatus() {
      this.handler.sendEmptyMessage(19);
   }

   /**
    * deviceType must be a ControllerType number. Case 9 converts it with forNumber, and an unknown
    * number yields null, which the protobuf builder rejects, so the posted state stays at its
    * initial value.
    */
   public final void pairController(String address, int deviceType) {
      Message message = this.handler.obtainMessage();
      message.what = 9;
      message.getData().putString("address", address);
      message.getData().putInt("type", deviceType);
      this.handler.sendMessage(message);
   }

   public final boolean isBluetoothEnabled() {
      return this.bluetoothAdapter.isEnabled();
   }

   /**
    * Asks the adapter to enable, then blocks the caller for up to 10 000 ms on enableLock, or less
    * if notified. It returns what a second enable call reports after the wait. Any exception,
    * including an interrupted wait, yields false.
    */
   public final boolean enableBluetooth() {
      boolean result;
      try {
         result = this.bluetoothAdapter.enable();
         synchronized(this.enableLock) {
            this.enableLock.wait(enableWaitMillis);
         }

         result = this.bluetoothAdapter.enable();
      } catch (Exception e) {
         result = false;
      }

      return result;
   }

   /**
    * Drops any existing connection first, so at most one BluetoothGatt is held at a time; a null
    * device is ignored.
    */
   private void connectGatt(BluetoothDevice device1) {
      if (device1 != null) {
         this.disconnect();
         Logger.info("CPClient connect");
         this.device = device1;

         try {
            // connectGatt(Context, boolean, BluetoothGattCallback, int transport) is called via reflection
            Method connect = device1.getClass().getMethod("connectGatt", Context.class, Boolean.TYPE, BluetoothGattCallback.class, Integer.TYPE);
            // Set before the call so that reconnect cannot start a second attempt while this one
            // is pending; the finally clears it on every exit path.
            this.connecting.set(true);
            this.gatt = (BluetoothGatt)connect.invoke(device1, this.context, false, this.gattCallback, BluetoothDevice.TRANSPORT_LE);
            // The LE transport forces an LE link, and autoConnect false makes this a direct
            // connection attempt. The gatt reference is kept before the link is up so that
            // disconnect can close it.
            synchronized(this.connectLock) {
               Log.e(TAG, "wait connected");
               // Blocks the calling thread for up to 20 000 ms. notifyWaiters, run from the
               // finally of initTransport, ends the wait whether or not the transport was set up.
               // A timeout is not reported by this method.
               this.connectLock.wait(connectWaitMillis);
               Log.e(TAG, "wait connected end");
            }
         } catch (Exception ex) {
            Logger.error(ex);
         } finally {
            this.connecting.set(false);
         }
      }

   }

   /**
    * Synchronized on this, like initTransport, so a teardown cannot interleave with building the
    * transport. With no gatt the first call throws and the exception is swallowed, so the method
    * does nothing.
    */
   final synchronized void disconnect() {
      try {
         Logger.info("CPClient disconnect");
         this.gatt.disconnect();
         this.gatt.close();
         // gatt is set to null only after this 200 ms pause, so during the pause reconnect still
         // sees a non-null gatt and will not start.
         Thread.sleep(200L);
         Logger.info("CPClient disconnect delay");
         this.gatt = null;
      } catch (Exception ignored) {
      }

   }

   /**
    * Starts a new attempt only when no connect is in flight and no gatt is held. It reuses the
    * device from the last connectGatt, so it relies on one having been made.
    */
   public final void reconnect() {
      if (!this.connecting.get() && this.gatt == null) {
         Logger.debug("BLEConnect reconnect device :" + this.device.getAddress());
         this.connect(this.device);
      }

   }

   public final CharacteristicManager getTransport() {
      return this.transport;
   }

   /**
    * notifyAll wakes every thread parked in connectGatt. A notify with no waiter is lost, so a
    * call made before connectGatt reaches its wait does not end that later wait.
    */
   public final void notifyWaiters() {
      try {
         synchronized(this.connectLock) {
            Log.e(TAG, "notifyProcess");
            this.connectLock.notifyAll();
         }
      } catch (Exception e) {
         Logger.error(e.getMessage(), e);
      }

   }

   /**
    * Cancels the pending work of the transport, then discards every queued request message, since
    * passing null removes all callbacks and messages. Dropped requests post no event. It then
    * disconnects.
    */
   public final void cleanup() {
      try {
         this.transport.cancelAll();
      } catch (Exception ignored) {
      }

      this.handler.removeCallbacksAndMessages(null);
      this.disconnect();
   }

   /**
    * Stores the given gatt, builds a new GattCharacteristicManager around it, registers the
    * control characteristic and sets the priority. Returns true only when the characteristic
    * exists; a missing service throws, is logged and returns false. The finally always calls
    * notifyWaiters, so a waiting connectGatt is released on both success and failure.
    */
   public final synchronized boolean initTransport(BluetoothGatt gatt1, int priority) {
      boolean result = false;

      try {
         this.gatt = gatt1;
         this.transport = new GattCharacteristicManager(this.gatt);
         BluetoothGattCharacteristic characteristic = this.gatt.getService(serviceUuids[0]).getCharacteristic(characteristicUuid);
         this.transport.addCharacteristic(characteristic);
         this.transport.setPriority(priority);
         if (characteristic == null) {
            return result;
         }

         result = true;
      } catch (Exception exception) {
         Logger.error(exception.getMessage(), exception);
         return result;
      } finally {
         this.notifyWaiters();
      }

      return result;
   }

   /**
    * Returns null when the service is absent. With no gatt the lookup throws, and the catch in
    * sendRequest turns that into a null response.
    */
   private BluetoothGattCharacteristic getControlCharacteristic() {
      BluetoothGattCharacteristic characteristic = null;
      BluetoothGattService service = this.gatt.getService(serviceUuids[0]);
      if (service != null) {
         characteristic = service.getCharacteristic(characteristicUuid);
      }

      return characteristic;
   }

   /**
    * A synchronous round trip: one write of the serialized Request, then one read parsed as a
    * Response, on the same characteristic. It returns null on a missing characteristic or on any
    * exception. Callers then throw when they call getCode, and their own catch and finally still
    * post the event with the initial state.
    */
   private Protocol.Response sendRequest(Protocol.Method method, ByteString body) {
      // The version is always 1. The token is the one stored by the last successful authenticate,
      // and is empty before that.
      Protocol.Request.Builder builder = Protocol.Request.newBuilder().setMethod(method).setToken(this.token).setVersion(1);
      if (body != null) {
         builder.setBody(body);
      }

      Protocol.Response response;
      try {
         BluetoothGattCharacteristic mCharacteristic = this.getControlCharacteristic();
         if (mCharacteristic == null) {
            // Without the control characteristic the link is unusable. cleanup also drops every
            // queued request, and EventBLEFailed informs listeners.
            this.cleanup();
            EventBus.getDefault().post(new EventBLEFailed());
            response =  null;
         } else {
            this.transport.write(mCharacteristic, builder.build().toByteArray());
            response = Protocol.Response.parseFrom(this.transport.read(mCharacteristic));
            if (response == null) {
               EventBus.getDefault().post(new EventCatalog());
            }
            // A code numbered 3 posts EventAuthFailed, but the response is still returned to the
            // caller.
            if (response.getCode().getNumber() == 3) {
               EventBus.getDefault().post(new EventAuthFailed());
            }
         }
      } catch (Exception e) {
         Logger.error(e.getMessage(), e);
         response = null;
      }
      return response;
   }

   /**
    * Builds one WifiSetupInfo for each scanned network. The return in the catch does not skip the
    * finally, so EventApiLoaded is posted even on failure, carrying whatever networks were
    * collected before the error.
    */
   final void handleWifiScan() {
      Protocol.Method method = Protocol.Method.WIFI_SCAN;
      StateHolder result = new StateHolder();
      java.util.List<WifiSetupInfo> list = new ArrayList();

      try {
         Response response = this.sendRequest(method, null);
         result.setState(response.getCode().getNumber());
         Iterator iter = WifiScanResponse.parseFrom(response.getBody()).getNetworksList().iterator();

         while (iter.hasNext()) {
            WifiNetwork wifiNetwork = (WifiNetwork) iter.next();
            WifiSetupInfo wifiSetupInfo = new WifiSetupInfo();
            wifiSetupInfo.ssid = wifiNetwork.getSsid();
            // flags keeps its default when the network reports no signal level.
            if (wifiNetwork.hasSignalLevel()) {
               wifiSetupInfo.flags = wifiNetwork.getSignalLevel();
            }
            java.util.List<WifiAuthentication> list2 = wifiNetwork.getAuthList();
            Iterator iterator = list2.iterator();

            // Each auth entry numbered 2, 3 or 4 sets autoConnect and overwrites authentication,
            // so the last matching entry wins; only number 2 also sets hidden. For example,
            // entries [2, 4] leave hidden true and authentication set to the entry numbered 4,
            // while [1] leaves all three fields at their defaults.
            while (iterator.hasNext()) {
               WifiAuthentication wifiAuthentication = (WifiAuthentication) iterator.next();
               if (wifiAuthentication.getNumber() == 2) {
                  wifiSetupInfo.autoConnect = true;
                  wifiSetupInfo.hidden = true;
                  wifiSetupInfo.authentication = wifiAuthentication;
               } else if (wifiAuthentication.getNumber() == 3 || wifiAuthentication.getNumber() == 4) {
                  wifiSetupInfo.autoConnect = true;
                  wifiSetupInfo.authentication = wifiAuthentication;
               }
            }
            list.add(wifiSetupInfo);
         }
      } catch (Exception e) {
         Logger.error(e.getMessage(), e);
         return;
      } finally {
         result.setValue(list);
         EventBus.getDefault().post(new EventApiLoaded(method, result));
      }
   }

   /**
    * Dispatches on message.what, matching the codes sent by the public methods; a code with no
    * case is ignored. Most request cases fill a StateHolder from the response code, and sometimes
    * a value, and post EventApiLoaded from a finally so that listeners hear back even when the
    * request fails. Cases 15 and 17 post nothing.
    */
   static void handleMessage(BluetoothCompanionClient client, Message message) {
      switch (message.what) {
         case 0:
            // A scan starts only if none is running, the device has the LE feature and the adapter
            // is on; otherwise the message is dropped without any event.
            boolean doScan = false;
            if (!client.scanning.get()) {
               doScan = client.context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le") && client.bluetoothAdapter.isEnabled();
            }
            if (doScan) {
               client.scanning.set(true);
               Logger.info(TAG + " scanDevices");
               // Passing serviceUuids limits the results to devices advertising those services.
               client.bluetoothAdapter.startLeScan(serviceUuids, client.scanCallback);
            }
            break;
         case 1:
            Bundle data = message.getData();
            // Only a stop message that carries is_timeout posts EventScanBleTimeout; the message
            // from stopScan has an empty Bundle, so getBoolean returns false.
            if (data.getBoolean("is_timeout")) {
               EventBus.getDefault().post(new EventScanBleTimeout());
            }
            // The collected names are cleared even when no scan was running.
            client.scanCallback.deviceNames.clear();
            if (client.scanning.get()) {
               client.bluetoothAdapter.stopLeScan(client.scanCallback);
               client.scanning.set(false);
               break;
            }
            break;
         case 2:
            client.connectGatt((BluetoothDevice) message.getData().getParcelable("device"));
            break;
         case 3:
            client.disconnect();
            break;
         case 4:
            client.handleWifiScan();
            break;
         case 5:
            String ssid = message.getData().getString("ssid");
            String passwd = message.getData().getString("passwd");
            String identity = message.getData().getString("username");
            Protocol.Method method = Protocol.Method.WIFI_CONNECT;
            StateHolder result = new StateHolder();
            try {
               // A null ssid, password or username makes the protobuf setter throw. The catch logs
               // it, and the event still goes out with the initial state.
               result.setState(client.sendRequest(method, WifiConnectRequest.newBuilder().setSsid(ssid).setPassword(passwd).setIdentity(identity).build().toByteString()).getCode().getNumber());
            } catch (Exception e) {
               Logger.error(e.getMessage(), e);
            } finally {
               EventBus.getDefault().post(new EventApiLoaded(method, result));
            }
            break;
         case 6:
            Protocol.Method method6 = Protocol.Method.WIFI_ENABLE;
            StateHolder result6 = new StateHolder();
            try {
               result6.setState(client.sendRequest(method6, null).getCode().getNumber());
            } catch (Exception e6) {
               Log.e("CPClient", e6.getMessage(), e6);
            } finally {
               EventBus.getDefault().post(new EventApiLoaded(method6, result6));
            }
            break;
         case 7:
            Protocol.Method method2 = Protocol.Method.WIFI_STATUS;
            StateHolder result2 = new StateHolder();
            WifiStatusResponse wifiStatus = null;
            try {
               Response response = client.sendRequest(method2, null);
               result2.setState(response.getCode().getNumber());
               // The status body is parsed only for code 0; any other code posts a null value.
               if (response.getCode().getNumber() == 0) {
                  wifiStatus = WifiStatusResponse.parseFrom(response.getBody());
               }
            } catch (Exception e2) {
               Log.e("CPClient", e2.getMessage(), e2);
            } finally {
               result2.setValue(wifiStatus);
               EventBus.getDefault().post(new EventApiLoaded(method2, result2));
            }
            break;
         case 8:
            Protocol.Method method4 = Protocol.Method.CONTROLLER_SCAN;
            StateHolder result4 = new StateHolder();
            List<Protocol.Controller> controllers = new ArrayList();
            try {
               // Asks only for PRIMARY controllers; the list stays empty unless the code is
               // SUCCESS.
               Response response = client.sendRequest(method4, ControllerScanRequest.newBuilder().addAllTypes(Arrays.asList(ControllerType.PRIMARY)).build().toByteString());
               result4.setState(response.getCode().getNumber());
               if (response.getCode() == ResponseCode.SUCCESS) {
                  controllers = ControllerScanResponse.parseFrom(response.getBody()).getControllersList();
               }
            } catch (Exception e4) {
               Logger.error(e4.getMessage(), e4);
            } finally {
               result4.setValue(controllers);
               EventBus.getDefault().post(new EventApiLoaded(method4, result4));
            }
            break;
         case 9:
            String id = message.getData().getString("address");
            int deviceType = message.getData().getInt("type");
            Protocol.Method method5 = Protocol.Method.CONTROLLER_PAIR;
            StateHolder result5 = new StateHolder();
            try {
               Protocol.Controller controller = Controller.newBuilder().setId(id).setType(ControllerType.forNumber(deviceType)).build();
               result5.setState(client.sendRequest(method5, ControllerPairRequest.newBuilder().setController(controller).build().toByteString()).getCode().getNumber());
            } catch (Exception e5) {
               Logger.error(e5.getMessage(), e5);
            } finally {
               EventBus.getDefault().post(new EventApiLoaded(method5, result5));
            }
            break;
         case 10:
            Bundle bundle = message.getData();
            String userId = bundle.getString("user_id");
            String oauth = bundle.getString("oauth_code");
            Protocol.Method method7 = Protocol.Method.XIAOMI_LOGIN;
            StateHolder result7 = new StateHolder();
            // Protobuf string setters reject null, so a missing userId is sent as an empty string.
            if (userId == null) {
               userId = "";
            }

            try {
               result7.setState(client.sendRequest(method7, XiaomiLoginRequest.newBuilder().setOauthCode(oauth).setUserId(userId).build().toByteString()).getCode().getNumber());
            } catch (Exception e7) {
               Log.e("CPClient", e7.getMessage(), e7);
            } finally {
               EventBus.getDefault().post(new EventApiLoaded(method7, result7));
            }
            break;
         case 11:
            Protocol.Method method8 = Protocol.Method.WHOAMI;
            StateHolder result8 = new StateHolder();
            // Filled only on code 0; otherwise listeners get a DeviceInfo with its default fields.
            DeviceInfo deviceInfo = new DeviceInfo();
            try {
               Response response = client.sendRequest(method8, null);
               result8.setState(response.getCode().getNumber());
               if (response.getCode().getNumber() == 0) {
                  WhoAmIResponse whoAmIResponse = WhoAmIResponse.parseFrom(response.getBody());
                  deviceInfo.address = whoAmIResponse.getName();
                  deviceInfo.deviceName = whoAmIResponse.getDeviceId();
                  // This field gets the Bluetooth address of the device last given to connectGatt,
                  // not a value from the response.
                  deviceInfo.token = client.device.getAddress();
                  whoAmIResponse.getVersion();
                  deviceInfo.connected = whoAmIResponse.getIsInit();
               }
            } catch (Exception e8) {
               Log.e("CPClient", e8.getMessage(), e8);
            } finally {
               result8.setValue(deviceInfo);
               EventBus.getDefault().post(new EventApiLoaded(method8, result8));
            }
            break;
         case 12:
            String auth_secret = message.getData().getString("auth_secret");
            Protocol.Method method9 = Protocol.Method.XIAOMI_AUTHENTICATE;
            StateHolder result9 = new StateHolder();
            boolean authsuccess = false;
            try {
               Response response = client.sendRequest(method9, XiaomiAuthenticateRequest.newBuilder().setSecret(auth_secret).build().toByteString());
               result9.setState(response.getCode().getNumber());
               if (response.getCode().getNumber() == 0) {
                  XiaomiAuthenticateResponse body = XiaomiAuthenticateResponse.parseFrom(response.getBody());
                  String token = body.getToken();
                  // Logs only whether the token is empty, never its value.
                  Logger.info(TAG + " token is " + (TextUtils.isEmpty(token) ? "empty" : "set"));
                  // An empty token leaves the stored token unchanged and reports false, even
                  // though the response code was 0.
                  if (!TextUtils.isEmpty(token)) {
                     client.token = token;
                     authsuccess = true;
                  }
               }
            } catch (Exception e9) {
               Log.e(TAG, e9.getMessage(), e9);
            } finally {
               result9.setValue(authsuccess);
               EventBus.getDefault().post(new EventApiLoaded(method9, result9));
            }
            break;
         case 13:
            Protocol.Method method1 = Protocol.Method.OTA_STATUS;
            StateHolder result_ = new StateHolder();
            new Placeholder();
            try {
               Response response = client.sendRequest(method1, null);
               result_.setState(response.getCode().getNumber());
               if (response.getCode().getNumber() == 0) {
                  OtaStatusResponse.parseFrom(response.getBody()).getStatus();
                  OtaStatusResponse.parseFrom(response.getBody()).getDownloadedSize();
                  OtaStatusResponse.parseFrom(response.getBody()).getTotalSize();
               }
            } catch (Exception e10) {
               Log.e(TAG, e10.getMessage(), e10);
            } finally {
               result_.setValue(result_);
               EventBus.getDefault().post(new EventApiLoaded(method1, result_));
            }
            break;
         case 14:
            Protocol.Method method3 = Protocol.Method.CONTROLLER_STATUS;
            StateHolder result3 = new StateHolder();
            ToggleItem toggleItem = new ToggleItem();
            try {
               Response response = client.sendRequest(method3, null);
               result3.setState(response.getCode().getNumber());
               if (response.getCode().getNumber() == 0) {
                  ControllerStatusResponse cStResponse = ControllerStatusResponse.parseFrom(response.getBody());
                  toggleItem.name = cStResponse.getAddress();
                  toggleItem.enabled = cStResponse.getConnected();
                  cStResponse.getFwVersion();
                  cStResponse.getBatteryLevel();
               }
            } catch (Exception e3) {
               Log.e(TAG, e3.getMessage(), e3);
            } finally {
               result3.setValue(toggleItem);
               EventBus.getDefault().post(new EventApiLoaded(method3, result3));
            }
            break;
         case 15:
            Protocol.Method method10 = Protocol.Method.START_OTA;
            try {
               // No StateHolder and no event are produced, so callers get no result for this
               // request.
               client.sendRequest(method10, null);
            } catch (Exception e11) {
               Log.e(TAG, e11.getMessage(), e11);
            }
            break;
         case 16:
            Protocol.Method method11 = Protocol.Method.POWER_STATUS;
            StateHolder result11 = new StateHolder();
            UnusedMarker powerInfo = new UnusedMarker();
            try {
               Response response = client.sendRequest(method11, null);
               result11.setState(response.getCode().getNumber());
               if (response.getCode().getNumber() == 0) {
                  PowerStatusResponse.parseFrom(response.getBody()).getLevel();
                  PowerStatusResponse.parseFrom(response.getBody()).getCharging();
               }
            } catch (Exception e12) {
               Log.e(TAG, e12.getMessage(), e12);
            } finally {
               result11.setValue(powerInfo);
               EventBus.getDefault().post(new EventApiLoaded(method11, result11));
            }
            break;
         case 17:
            Protocol.Method method12 = Protocol.Method.START_OTA_INSTALL;
            try {
               // Same as START_OTA: the request is sent and its response is neither checked nor
               // posted.
               client.sendRequest(method12, null);
            } catch (Exception e13) {
               Log.e(TAG, e13.getMessage(), e13);
            }
            break;
         case 18:
            String address = message.getData().getString("address");
            Logger.info("CPClient connect current device : " + address);
            // getRemoteDevice builds a device object from the address alone, so this connects
            // without a prior scan; a malformed address makes it throw IllegalArgumentException.
            BluetoothDevice device1 = client.bluetoothAdapter.getRemoteDevice(address);
            if (device1 != null) {
               client.connectGatt(device1);
            }
            break;
         case 19:
            Protocol.Method method13 = Protocol.Method.XIAOMI_LOGIN_STATUS;
            StateHolder result13 = new StateHolder();
            // name gets the logged-in user and type gets the auth result code, both only on code
            // 0.
            NameTypePair typePair = new NameTypePair();
            try {
               Response response = client.sendRequest(method13, null);
               result13.setState(response.getCode().getNumber());
               if (response.getCode().getNumber() == 0) {
                  typePair.name = XiaomiLoginStatusResponse.parseFrom(response.getBody()).getUser();
                  typePair.type = XiaomiLoginStatusResponse.parseFrom(response.getBody()).getAuthResultCode();
               }
            } catch (Exception e14) {
               Log.e(TAG, e14.getMessage(), e14);
            } finally {
               result13.setValue(typePair);
               EventBus.getDefault().post(new EventApiLoaded(method13, result13));
            }
            break;
         case 20:
            Protocol.Method method14 = Protocol.Method.CONTROLLER_SCAN_AND_PAIR;
            StateHolder result14 = new StateHolder();
            try {
               // Sends the same PRIMARY-only body as case 8 but reports only the response state,
               // with no controller list.
               Response response = client.sendRequest(method14, ControllerScanRequest.newBuilder().addAllTypes(Arrays.asList(ControllerType.PRIMARY)).build().toByteString());
               result14.setState(response.getCode().getNumber());
            } catch (Exception e15) {
               Log.e(TAG, e15.getMessage(), e15);
            } finally {
               EventBus.getDefault().post(new EventApiLoaded(method14, result14));
            }
            break;
         case 21:
            String forget_ssid = message.getData().getString("ssid");
            Protocol.Method method15 = Protocol.Method.WIFI_FORGET;
            StateHolder result15 = new StateHolder();
            try {
               // The SSID is wrapped in a WifiNetwork because the forget request takes a network
               // rather than a bare string.
               WifiNetwork network = WifiNetwork.newBuilder().setSsid(forget_ssid).build();
               result15.setState(client.sendRequest(method15, WifiForgetRequest.newBuilder().setNetowrk(network).build().toByteString()).getCode().getNumber());
            } catch (Exception e16) {
               Log.e(TAG, e16.getMessage(), e16);
            } finally {
               EventBus.getDefault().post(new EventApiLoaded(method15, result15));
            }
            break;
         case 22:
            // Reads the same Bundle keys as connectWifi and reuses WifiConnectRequest as the body;
            // only the method sent differs.
            String modify_ssid = message.getData().getString("ssid");
            String modify_identity = message.getData().getString("username");
            String modify_passwd = message.getData().getString("passwd");
            Protocol.Method method16 = Protocol.Method.WIFI_MODIFY;
            StateHolder result16 = new StateHolder();
            try {
               result16.setState(client.sendRequest(method16, WifiConnectRequest.newBuilder().setSsid(modify_ssid).setPassword(modify_passwd).setIdentity(modify_identity).build().toByteString()).getCode().getNumber());
            } catch (Exception e17) {
               Log.e(TAG, e17.getMessage(), e17);
            } finally {
               EventBus.getDefault().post(new EventApiLoaded(method16, result16));
            }
            break;
      }

   }
}
