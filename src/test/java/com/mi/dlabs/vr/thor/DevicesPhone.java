package com.mi.dlabs.vr.thor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.mi.dlabs.vr.companionclient.BluetoothCompanionClient;
import com.mi.dlabs.vr.thor.init.v1o.BLEConnectHandler;
import com.mi.dlabs.vr.vrbiz.account.activity.PassportLoginActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.oculus.companion.server.CompanionServer;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone's part in the device jobs, as Robolectric's shadows let it be played: the phone has
 * Bluetooth LE and the user grants the location and Bluetooth permissions; the system's request to
 * turn Bluetooth on turns the adapter on, tells the apps and answers OK; a running LE scan finds the
 * headset stand-in's advertisement; a GATT connection to it comes up with the headset's companion
 * service, answered (as the phone's Bluetooth stack would) on a thread of its own. The controller,
 * once put in range, advertises to LE scans and answers a GATT connection to its address with its
 * own services (data with its notification, DFU, device information with its software and hardware
 * version, battery); it rings when told to and notifies a press of its button, which the user holding
 * it presses when it rings.
 */
public final class DevicesPhone {

    private static final Set<BluetoothAdapter.LeScanCallback> answered = new HashSet<>();

    private DevicesPhone() {
    }

    /** The phone and the room before a device job: BLE, the user's grants, Wi-Fi access points. */
    public static void setUp(Application app) {
        // The phone's clock runs only as the run lets time pass: frames do not move it ahead
        // (Robolectric's default would run the screens' looping animations' frames at once and
        // jump the clock past the app's timeouts).
        ShadowChoreographer.setPaused(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        CompanionServer headset = CompanionServer.getInstance();
        headset.addAccessPoint("HomeNet", "homepass1", -45);
        headset.addAccessPoint("StationFree", "", -70);
        answered.clear();
        controllerRinging = false;
        controllerButton = null;
        freshCompanionClient();
    }

    /**
     * The app's Bluetooth client is a singleton that keeps the adapter of the run it was made in;
     * each run is a new start of the app on a new phone, so the client is made anew on this one.
     */
    private static void freshCompanionClient() {
        try {
            Constructor<BluetoothCompanionClient> make = BluetoothCompanionClient.class.getDeclaredConstructor();
            make.setAccessible(true);
            BluetoothCompanionClient client = make.newInstance();
            Field instance = Class.forName(BluetoothCompanionClient.class.getName() + "$InstanceHolder").getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, client);
            Field used = BLEConnectHandler.class.getDeclaredField("mClient");
            used.setAccessible(true);
            used.set(BLEConnectHandler.getInstance(), client);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Near the headset, the user signs in on the phone as alice. */
    public static void signedInNearTheHeadset(Application app) throws InterruptedException {
        CompanionServer.getInstance().reset();
        setUp(app);
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText("alice");
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        for (int t = 0; t < 5000 && !VRBizManager.getInstance2().getAccountManager().isLoggedIn(); t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            throw new AssertionError("timed out");
        }
    }

    /** After a device job: the frame clock runs again (setUp paused it), the link closes, the user signs out. */
    public static void signedOut() {
        ShadowChoreographer.setPaused(false);
        BLEConnectHandler.getInstance().clear();
        if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            VRBizManager.getInstance2().getAccountManager().logout();
        }
    }

    private static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Answers a request the app sent outside itself, as the phone's system would; false when it is
     * none the phone answers here.
     */
    public static boolean answer(Activity from, Intent request) {
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.getAction())) {
            turnBluetoothOn(from);
            shadowOf(from).receiveResult(request, Activity.RESULT_OK, null);
            return true;
        }
        return false;
    }

    /** Turns the adapter on and sends the state change the system sends. */
    public static void turnBluetoothOn(Context context) {
        shadowOf(adapter(context)).setEnabled(true);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    }

    /**
     * Keeps the headset in the phone's range and delivers its advertisement to each LE scan
     * started since the last call.
     */
    public static void tick(Context context) {
        BluetoothAdapter adapter = adapter(context);
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        answered.retainAll(scans);
        CompanionServer headset = CompanionServer.getInstance();
        // The headset is in range: a connection to its address, found by a scan or known from
        // before, reaches it.
        BluetoothDevice device = adapter.getRemoteDevice(headset.address());
        shadowOf(device).setName(headset.name());
        shadowOf(device).setGattConnectionInterceptor(DevicesPhone::link);
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            if (answered.add(scan)) {
                scan.onLeScan(device, -50, headset.advertisement());
            }
        }
        // The user holds the controller in range: when it rings, they press its button.
        if (controllerRinging && controllerButton != null) {
            controllerRinging = false;
            pressControllerButton();
        }
    }

    /**
     * A new GATT connection to the headset: its companion service becomes discoverable, and the
     * link comes up once the app waits for it.
     */
    private static void link(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(CompanionServer.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CompanionServer.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        // The stack answers on its own thread, after the call that caused the answer returned.
        ExecutorService stack = stack("phone-bluetooth");
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                stack.execute(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                stack.execute(() -> app.onMtuChanged(g, mtu, status));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                stack.execute(() -> app.onServicesDiscovered(g, status));
            }
        });
        connectOnceTheCallerWaits(gatt, stack);
    }

    /** The phone's Bluetooth stack: one thread of its own that answers the app. */
    private static ExecutorService stack(String name) {
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    /** The link comes up on the stack's thread once the app's connecting thread waits for it. */
    private static void connectOnceTheCallerWaits(BluetoothGatt gatt, ExecutorService stack) {
        Thread caller = Thread.currentThread();
        stack.execute(() -> {
            long end = System.currentTimeMillis() + 2000;
            while (caller.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            gatt.connect();
        });
    }

    /** The controller's address, name, firmware and battery as it reports them over GATT. */
    public static final String CONTROLLER_ADDRESS = "00:00:00:00:00:01";
    public static final String CONTROLLER_NAME = "MiVR_0001";
    public static final String CONTROLLER_HARDWARE = "MiVR-C1";
    public static final String CONTROLLER_SOFTWARE = "1.0.0";
    public static final int CONTROLLER_BATTERY = 100;

    private static final UUID CONTROLLER_DATA_SERVICE = UUID.fromString("0000F000-0000-1000-8000-00805F9B34FB");
    private static final UUID CONTROLLER_NOTIFY = UUID.fromString("0000F001-0000-1000-8000-00805F9B34FB");
    private static final UUID CONTROLLER_WRITE = UUID.fromString("0000F002-0000-1000-8000-00805F9B34FB");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DFU_SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    private static final UUID DEVICE_INFORMATION = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    private static final UUID SOFTWARE_VERSION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    private static final UUID HARDWARE_VERSION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    private static volatile boolean controllerRinging;
    private static volatile Runnable controllerButton;

    /**
     * Puts the controller of that name in the phone's range: it advertises (its name, and its maker
     * data under company id 911) to LE scans, and a GATT connection to its address reaches it.
     */
    public static void controllerInRange(Context context, String controllerName) {
        BluetoothAdapter adapter = adapter(context);
        BluetoothDevice controller = adapter.getRemoteDevice(CONTROLLER_ADDRESS);
        shadowOf(controller).setName(controllerName);
        shadowOf(controller).setGattConnectionInterceptor(DevicesPhone::controllerLink);
        byte[] name = controllerName.getBytes();
        byte[] maker = "MiVR.V1".getBytes();
        ByteArrayOutputStream advertisement = new ByteArrayOutputStream();
        advertisement.write(new byte[] {2, 0x01, 0x06}, 0, 3);
        advertisement.write(name.length + 1);
        advertisement.write(0x09);
        advertisement.write(name, 0, name.length);
        advertisement.write(maker.length + 3);
        advertisement.write(0xFF);
        advertisement.write(911 & 0xFF);
        advertisement.write(911 >> 8);
        advertisement.write(maker, 0, maker.length);
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertisement.toByteArray()));
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(controller, record, -50, 0));
        controllerRinging = false;
    }

    /** Whether the app has told the controller to ring (its pairing asks so). */
    public static boolean controllerRinging() {
        return controllerRinging;
    }

    /** The user presses the controller's button: it notifies its state with the button's bit set. */
    public static void pressControllerButton() {
        controllerButton.run();
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /**
     * A new GATT connection to the controller: its services become discoverable, its notification
     * can be subscribed to, its versions and battery read; the stack answers on its own thread.
     */
    private static void controllerLink(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService data = new BluetoothGattService(CONTROLLER_DATA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = characteristic(data, CONTROLLER_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        shadow.allowCharacteristicNotification(notify);
        characteristic(data, CONTROLLER_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattService dfu = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattService information = new BluetoothGattService(DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(information, SOFTWARE_VERSION, BluetoothGattCharacteristic.PROPERTY_READ).setValue(CONTROLLER_SOFTWARE);
        characteristic(information, HARDWARE_VERSION, BluetoothGattCharacteristic.PROPERTY_READ).setValue(CONTROLLER_HARDWARE);
        BluetoothGattService battery = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(battery, BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ)
                .setValue(CONTROLLER_BATTERY, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        shadow.addDiscoverableService(data);
        shadow.addDiscoverableService(dfu);
        shadow.addDiscoverableService(information);
        shadow.addDiscoverableService(battery);
        ExecutorService stack = stack("phone-bluetooth-controller");
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                stack.execute(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                stack.execute(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                stack.execute(() -> app.onDescriptorWrite(g, descriptor, status));
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                stack.execute(() -> app.onCharacteristicRead(g, characteristic, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] command = characteristic.getValue();
                controllerRinging |= CONTROLLER_WRITE.equals(characteristic.getUuid()) && command[0] == 0x01 && command[1] == 0x31;
                stack.execute(() -> app.onCharacteristicWrite(g, characteristic, status));
            }
        });
        controllerButton = () -> stack.execute(() -> {
            byte[] state = new byte[20];
            state[15] = 0x08;
            notify.setValue(state);
            app.onCharacteristicChanged(gatt, notify);
        });
        connectOnceTheCallerWaits(gatt, stack);
    }
}
