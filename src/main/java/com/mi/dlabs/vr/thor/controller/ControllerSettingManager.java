/*
 * Manages one chosen Bluetooth LE controller: scanning for candidates, choosing and persisting
 * one, opening a GATT connection, enabling its notification stream, reading battery level and
 * device-information strings, and writing fixed commands to it. Two connection modes share one
 * BluetoothGatt and the state field mBLEState. A normal connect completes only after notifications
 * are enabled; a status-checking connect targets the address VrServiceClient holds and goes
 * straight to reads. Each mode arms a main-looper retry runnable that tears down and reconnects
 * until its mode reports connected or its retry limit is reached. GATT reads are serialised
 * through the mIOCommands queue, whose head is the outstanding read, and scan results are kept in
 * four index-aligned lists that selection by index relies on.
 */
package com.mi.dlabs.vr.thor.controller;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.sdk.VrServiceClient;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class ControllerSettingManager {
    /**
     * Connection states stored in mBLEState. STATE_CONNECTED is set only by onConnected, and
     * STATE_CONNECTED_CHECKING_STATUS only by onConnectedForCheckingStatus, so each means the full
     * handshake of its mode finished, not just that a link came up.
     */
    public static final int STATE_NOT_PAIRED = 0;
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_PAIRED = 4;
    public static final int STATE_CONNECTING_CHECKING_STATUS = 5;
    public static final int STATE_CONNECTED_CHECKING_STATUS = 6;

    /**
     * Error states are negative so scanLeDevice can test them with mBLEState < 0. initBluetooth
     * sets them, and both connect implementations also set STATE_BT_NOT_OPEN when connectGatt
     * returns null. close() returns early in STATE_BT_NOT_OPEN or STATE_BLE_NOT_SUPPORTED and
     * leaves the state as it is.
     */
    public static final int STATE_BT_NOT_OPEN = -2;
    public static final int STATE_BLE_NOT_SUPPORTED = -1;
    public static final int STATE_BT_SCANNER_NULL = -3;

    /**
     * Codes held in mIOCommands; each maps to one request method in runNextIOCommand and to one
     * characteristic UUID in onCharacteristicRead.
     */
    private static final int READ_SOFTWARE_VERSION_CMD = 1;
    private static final int READ_HARDWARE_VERSION_CMD = 2;
    private static final int READ_BATTERY_CMD = 3;

    /**
     * Delay between checks of the normal connect. With MAX_RETRY 4 and the first post made by
     * connect(), the runnable reconnects at 4, 8, 12 and 16 s and gives up on its run at 20 s,
     * unless onConnected has removed it first.
     */
    private static final int RETRY_INTERVAL = 4000; //ms 4s
    /**
     * Same timing for the status-checking connect: with MAX_RETRY_CONNECT_FOR_STATUS_CHECKING 2 it
     * reconnects at 3.5 s and 7 s and gives up at 10.5 s.
     */
    private static final int RETRY_INTERVAL_CHECKING_STATUS = 3500; //ms
    private static final int MAX_RETRY = 4;
    private static final int MAX_RETRY_CONNECT_FOR_STATUS_CHECKING = 2;

    /**
     * Standard Bluetooth SIG 16-bit UUIDs expanded with the Bluetooth base UUID: the Battery
     * Service and its Battery Level characteristic, read by requestBatteryLevel.
     */
    private static final UUID Battery_Service_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    static final UUID Battery_Level_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /**
     * Lives inside the SERVICE_UUID service; startRing, stopRing and startDFU write their fixed
     * payloads to it.
     */
    private static final UUID Write_Characteristic_UUID = UUID.fromString("0000F002-0000-1000-8000-00805F9B34FB");
    //for device information
    private static final UUID Device_Information_Service_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    /**
     * Software and hardware revision string characteristics of the standard Device Information
     * service, read by requestSoftwareVersion and requestHardwareVersion.
     */
    static final UUID Software_Version_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    static final UUID Hardware_Version_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");

    //for DFU update
    static final UUID DFU_Service_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");

    /**
     * Preference keys written only by setDeviceByAddress; getPairedName and getPairedAddress
     * consult them before asking VrServiceClient.
     */
    private static final String PREF_CONTROLLER_DEVICE_NAME = "pref_controller_device_name";
    private static final String PREF_CONTROLLER_DEVICE_ADDRESS = "pref_controller_device_address";

    private static final String TAG = "CTRLERSettingManager:";

    /**
     * Kept as strings and parsed with UUID.fromString on each lookup. sCharUUID is the parsed
     * notification UUID that onCharacteristicChanged compares against.
     */
    static String SERVICE_UUID = "0000F000-0000-1000-8000-00805F9B34FB";//service UUID
    static String CHARACTERISTIC_UUID = "0000F001-0000-1000-8000-00805F9B34FB";//notification characteristic UUID
    /**
     * Standard Client Characteristic Configuration descriptor. Writing ENABLE_NOTIFICATION_VALUE
     * to it makes the peripheral start sending notifications.
     */
    private static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    static UUID sCharUUID = UUID.fromString(CHARACTERISTIC_UUID);
    /**
     * Created lazily by getInstance, which checks and assigns it without locking.
     */
    private static ControllerSettingManager sInstance = null;

    /**
     * Holds one of the STATE_ constants. It starts as STATE_DISCONNECTED and is overwritten by
     * initBluetooth in the constructor, by the connect paths, by the GATT callback and by close().
     */
    int mBLEState = STATE_DISCONNECTED;

    private Context mContext;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mDevice;
    /**
     * Latest notification payload from the sCharUUID characteristic, replaced as a whole by
     * onCharacteristicChanged. It starts as 20 zero bytes, and resetMainBytes sets it to an empty
     * array.
     */
    byte[] mainBytes = new byte[20];
    int mBatteryLevel;
    String mSoftwareVersion;
    String mHardwareVersion;
    private String mPairedDevice;
    /**
     * Once set by setExceptedDeviceAddress, onBatchScanResults skips the device at
     * mExceptedDeviceAddress; onScanResult does not consult it.
     */
    boolean mExceptedDevice = false;
    String mExceptedDeviceAddress;
    private boolean mScanning;
    /**
     * Set on every service discovery from whether the data service and the DFU service exist; the
     * status-check log reports both.
     */
    boolean mHasDataService;
    boolean mHasDFUService;
    private boolean mPaired;

    private BluetoothLeScanner mBluetoothLeScanner;

    /**
     * Counts runs of mRetryRunnable since connect() last reset it to 0; onConnected and
     * cancelConnect also reset it.
     */
    int mCurrentRetryTime = 0;
    /**
     * Watchdog for the normal connect, posted on the main-looper handler. Each run that finds the
     * state short of STATE_CONNECTED closes the current GATT, starts a new attempt and reschedules
     * itself. The post-increment compares the old count, so counts 0 to 3 retry and count 4 stops.
     */
    private Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBLEState == STATE_CONNECTED) {
                return;
            }
            if (mCurrentRetryTime++ >=MAX_RETRY) {
                Logger.info(TAG + "Max retry time reached, give up");
            } else {
                Logger.info(TAG + "retry connect:" + mCurrentRetryTime);
                //close the previous gatt
                ControllerSettingManager.this.close();
                // Unless the state is an error that close() ignores, close() has just dropped
                // mBluetoothGatt, so connectImpl opens a new GATT instead of reconnecting the old
                // object.
                connectImpl();
                mHandler.postDelayed(this, RETRY_INTERVAL);
            }
        }
    };

    //for checking status
    int mCurrentRetryTimeForCheckingStatus = 0;
    /**
     * Same watchdog for connectForCheckingStatus. It stops once onConnectedForCheckingStatus sets
     * STATE_CONNECTED_CHECKING_STATUS and retries at most MAX_RETRY_CONNECT_FOR_STATUS_CHECKING
     * times.
     */
    private Runnable mRetryRunnableForCheckingStatus = new Runnable() {
        @Override
        public void run() {
            if (mBLEState == STATE_CONNECTED_CHECKING_STATUS) {//when connect successfully
                return;
            }
            if (mCurrentRetryTimeForCheckingStatus++ >= MAX_RETRY_CONNECT_FOR_STATUS_CHECKING) {
                Logger.info(TAG + "Max retry time reached for checking status, give up");
            } else {
                Logger.info(TAG + "checking status retry connect:" + mCurrentRetryTimeForCheckingStatus);
                ControllerSettingManager.this.close();
                connectForCheckingStatusImpl();
                mHandler.postDelayed(this, RETRY_INTERVAL_CHECKING_STATUS);
            }
        }
    };

    /**
     * FIFO of pending read codes; index 0 is the read currently issued to the GATT. addIOCommand,
     * runNextIOCommand, onCharacteristicRead and close() all access it under this instance's
     * monitor.
     */
    ArrayList<Integer> mIOCommands = new ArrayList<Integer>();

    /**
     * Set true by any scan callback delivery, even when every result falls below the signal
     * threshold; scanLeDevice does not reset it.
     */
    public boolean mScanComplete = false;
    /**
     * Four parallel lists filled by the scan callbacks and cleared by scanLeDevice(true). Entry i
     * of each list describes the same device, which setDeviceFromLEDevices and the RSSI update
     * path depend on.
     */
    public ArrayList<BluetoothDevice> mLeDevices = new ArrayList<>();
    public ArrayList<String> mDeviceAddresses = new ArrayList<>();
    public ArrayList<String> mDeviceNames = new ArrayList<>();
    ArrayList<BTDevice> mBTDevices = new ArrayList<>();

    // Minimum signal strength (RSSI) for a scanned device to be listed
    private final int LEAST_SIGNAL_STRENGTH_FOR_SCANNING = -60;

    /**
     * Callbacks from the LE scanner started in scanLeDevice. Both result paths append a new device
     * to all four lists together. For a device seen before, they keep the strongest RSSI seen in
     * its BTDevice entry.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            mScanComplete = true;
            final BluetoothDevice device = result.getDevice();

            // Threshold example: a result at -55 passes, while one at -72 is ignored entirely,
            // including any signal update for a device already listed.
            if (result.getRssi() >= LEAST_SIGNAL_STRENGTH_FOR_SCANNING) {
                // BluetoothDevice equality compares addresses, so repeated advertisements from one
                // controller update its existing entry instead of adding another.
                if (!mLeDevices.contains(device)) {
                    Logger.info(TAG + "onScanResult: added: " + device.getName() + " " + device.getAddress() + " Signal: " + result.getRssi());
                    mLeDevices.add(device);
                    mDeviceAddresses.add(device.getAddress());
                    mDeviceNames.add(device.getName());

                    BTDevice entry = new BTDevice(device, result.getRssi());
                    mBTDevices.add(entry);
                } else {    //do update and check signal strength
                    // The index found in mLeDevices is used directly on mBTDevices, which holds
                    // only while the lists stay aligned. Only a stronger reading replaces the
                    // stored one: a stored -58 becomes -51, but not -63.
                    final int idx = mLeDevices.indexOf(device);
                    final int rssi = result.getRssi();
                    if (mBTDevices != null && !mBTDevices.isEmpty()) {
                        if (rssi > mBTDevices.get(idx).getSignalStrength()) {
                            Logger.info(TAG + "onScanResult: change to stronger signal: " + device.getName() + " " + device.getAddress() + " Signal: " + result.getRssi());
                            mBTDevices.get(idx).setSignalStrength(rssi);
                        }
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            mScanComplete = true;

            // Each batched result goes through the same signal threshold and then the
            // excepted-address filter before it is added.
            for (ScanResult result : results) {
                final BluetoothDevice device = result.getDevice();

                if (result.getRssi() >= LEAST_SIGNAL_STRENGTH_FOR_SCANNING) {
                    if (!mLeDevices.contains(device)) {
                        // Skips only the address set via setExceptedDeviceAddress; when no
                        // exception is set, every new device qualifies.
                        if (!mExceptedDevice || (mExceptedDevice && !TextUtils.equals(device.getAddress(), mExceptedDeviceAddress))) {
                            Logger.info(TAG + "onBatchScanResults: Except the: " + mExceptedDeviceAddress);
                            mLeDevices.add(device);
                            mDeviceAddresses.add(device.getAddress());
                            mDeviceNames.add(device.getName());

                            BTDevice entry = new BTDevice(device, result.getRssi());
                            mBTDevices.add(entry);

                            Logger.info(TAG + "onBatchScanResults: added: " + device.getName() + " " + device.getAddress() + " Signal: " + result.getRssi());
                        }
                    } else {//do update and check signal strength
                        final int idx = mLeDevices.indexOf(device);
                        final int rssi = result.getRssi();
                        if (rssi > mBTDevices.get(idx).getSignalStrength()) {
                            Logger.info(TAG + "onScanResult: change to stronger signal: " + device.getName() + " " + device.getAddress() + " Signal: " + result.getRssi());
                            mBTDevices.get(idx).setSignalStrength(rssi);
                        }
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.info(TAG + "BLE// onScanFailed");
            Logger.warn(TAG + "Scan FailedError Code: " + errorCode);
            // On any scan failure the adapter is power-cycled. disable() is called here, then an
            // RxJava io-thread task polls every 500 ms until the adapter reports STATE_OFF and
            // only then requests enable(). If the adapter never reaches STATE_OFF, the task keeps
            // polling.
            if (mBluetoothAdapter != null) {
                Logger.info(TAG + "Restart Bluetooth");
                mBluetoothAdapter.disable();
                Schedulers.io().scheduleDirect(() -> {
                    do {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while(mBluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF);
                    Logger.info(TAG + "Restart Bluetooth Succeed");
                    mBluetoothAdapter.enable();
                });
            }
        }
    };

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Reacts to link changes. A new link triggers service discovery on mBluetoothGatt. Any
        // disconnect sets STATE_DISCONNECTED, which keeps the retry runnable trying.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger.info(TAG + "Connected to GATT server.");
                // Attempts to discover services after successful connection.
                Logger.info(TAG + "Attempting to start service discovery, result is " + mBluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // For disconnect status 133 the GATT is also closed and dropped, so the next
                // attempt builds a new one.
                if (status == 133) {
                    // close connection if gatt 133 error
                    Logger.error(TAG + "onConnectionStateChange: status 133! restart adapter");
                    ControllerSettingManager.this.close();
                }
                mBLEState = STATE_DISCONNECTED;
                Logger.info(TAG + "Disconnected from GATT server.");
            }
        }

        // Records which services exist regardless of status, then continues the handshake for the
        // current mode. Status checking starts the reads at once; the normal connect must first
        // enable notifications and only completes in onDescriptorWrite.
        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService dataService = mBluetoothGatt.getService(UUID.fromString(SERVICE_UUID));
            BluetoothGattService DFUService = mBluetoothGatt.getService(DFU_Service_UUID);

            mHasDataService = (dataService != null) ? true : false;
            mHasDFUService = (DFUService != null) ? true : false;

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mBLEState == STATE_CONNECTING_CHECKING_STATUS) {
                    onConnectedForCheckingStatus();
                } else if (mBLEState == STATE_CONNECTING) {
                    // The return value is ignored. If the characteristic is missing, nothing calls
                    // onConnected, the state stays STATE_CONNECTING, and the retry runnable
                    // eventually reconnects.
                    setCharacteristicNotificationUsingUUID(SERVICE_UUID, CHARACTERISTIC_UUID);
                }
            } else {
                Logger.info(TAG + "onServicesDiscovered received: GATT FAIL " + status);
            }
        }

        // Completion of the notification-enable write; success is what moves a normal connect to
        // STATE_CONNECTED. A failed write leaves the state for the retry runnable to act on.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.info(TAG + "onDescriptorWrite: " + descriptor.getCharacteristic().getUuid() + "write success");
                onConnected();
            } else {
                Logger.error(TAG + "onDescriptorWrite: " + descriptor.getCharacteristic().getUuid() + "write fail, status: " + status);
            }
        }

        // Completion of a queued read. Under the queue's monitor it stores the value on success,
        // pops the queue head when the head matches the characteristic that answered, and issues
        // the next read. Reads therefore run strictly one at a time.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            UUID uuid = characteristic.getUuid();
            synchronized (ControllerSettingManager.this) {
                if (uuid.equals(Battery_Level_UUID)) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // FORMAT_UINT8 at offset 0 reads the first byte as unsigned, giving 0 to
                        // 255; a failed read keeps the previous level.
                        mBatteryLevel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                        Logger.info(TAG + "onCharacteristicRead: battery level read succeed: " + mBatteryLevel);
                    }

                    // The head is popped whether or not the read succeeded, so a failed read is
                    // not retried here.
                    if (mIOCommands.get(0) == READ_BATTERY_CMD) mIOCommands.remove(0);
                } else if (uuid.equals(Software_Version_UUID)) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // The whole value is decoded as a string from offset 0; a failed read
                        // keeps the previous string.
                        mSoftwareVersion = characteristic.getStringValue(0);
                        Logger.info(TAG + "onCharacteristicRead: software version read succeed: " + mSoftwareVersion);
                    }
                    if (mIOCommands.get(0) == READ_SOFTWARE_VERSION_CMD) mIOCommands.remove(0);
                } else if (uuid.equals(Hardware_Version_UUID)) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mHardwareVersion = characteristic.getStringValue(0);
                        Logger.info(TAG + "onCharacteristicRead: hardware version read succeed: " + mHardwareVersion);
                    }
                    if (mIOCommands.get(0) == READ_HARDWARE_VERSION_CMD) mIOCommands.remove(0);
                }
                // Continues with the next pending read; runNextIOCommand drops any read that
                // cannot be issued.
                if (!mIOCommands.isEmpty()) runNextIOCommand();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Notifications from other characteristics are ignored. The array reference is
            // replaced rather than filled, and readers get a copy through readMainBytes.
            if (characteristic.getUuid().equals(sCharUUID)) {
                mainBytes = characteristic.getValue();
            }
        }

    };

    /**
     * Scan entry that pairs a device with the strongest RSSI seen. Name and address are captured
     * once at construction, and a null device leaves every field at its default (null or 0).
     */
    public class BTDevice {
        private BluetoothDevice mDevice;
        private String mName;
        private String mAddress;
        private int mSignalStrength;//dB

        public BTDevice(BluetoothDevice device, int signalStrength) {
            if (device == null) {
                Logger.error(TAG + "set BTDevice fail with null device!");
            } else {
                mDevice = device;
                mName = device.getName();
                mAddress = device.getAddress();
                mSignalStrength = signalStrength;
            }
        }

        public void setSignalStrength(int signalStrength) {
            mSignalStrength = signalStrength;
        }

        public int getSignalStrength() {
            return mSignalStrength;
        }

        public String getDeviceName() {
            return mName;
        }

        public String getDeviceAddress() {
            return mAddress;
        }
    }

    /**
     * The context is used only when the instance is first created; later calls return that
     * instance whatever context they pass.
     */
    public static ControllerSettingManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new ControllerSettingManager(ctx);
        }
        return sInstance;
    }

    /**
     * Bound to the main looper in the constructor, so both retry runnables run on the main thread.
     */
    Handler mHandler;

    /**
     * True only when both a name and an address are found, each taken from preferences first and
     * from VrServiceClient second.
     */
    public static boolean getPairedStatus() {
        String deviceName = getPairedName();
        String deviceAddress = getPairedAddress();

        Logger.info(TAG + "previous connected address found:" + deviceAddress);
        return !TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceAddress);
    }

    public static String getPairedAddress() {
        String address = getControllerDeviceAddress();
        Logger.info(TAG + "preference get paired address from preference" + address);
        // A missing or empty preference falls back to the address VrServiceClient holds.
        return !TextUtils.isEmpty(address) ? address : VrServiceClient.getInstance(AppContextHolder.getContext()).getPairedRemoteControlAddress();
    }

    public static String getPairedName() {
        String name = getControllerDeviceName();
        Logger.info(TAG + "preference get paired name from preference" + name);
        return !TextUtils.isEmpty(name) ? name : VrServiceClient.getInstance(AppContextHolder.getContext()).getPairedRemoteControlName();
    }

    /**
     * Builds a name from the fixed prefix plus the last two colon-separated parts, with the colons
     * dropped. For a six-part address ending in parts E5 and F6 the result is the prefix followed
     * by E5F6. A null or empty address gives null, and the address must contain at least two
     * parts.
     */
    public static String getNameFromAddress(String address) {
        String name = null;
        if (address != null && !address.isEmpty()) {
            String dump[] = address.split(":");
            name = "MiVR_";
            for (int x = dump.length - 2; x < dump.length; x++) {
                name = name + dump[x];
            }
        }
        return name;
    }

    /**
     * Builds the singleton in order: the handler first, then the paired flag from VrServiceClient,
     * then adapter and scanner setup. Setup leaves mBLEState at STATE_DISCONNECTED or at an error
     * code.
     */
    private ControllerSettingManager(Context ctx) {
        mHandler = new Handler(Looper.getMainLooper());

        mPaired = initPairedStatus();

        initBluetooth(ctx);
    }

    /**
     * Paired means VrServiceClient returns a non-empty address, which is also kept in
     * mPairedDevice. Unlike getPairedStatus, this does not consult preferences.
     */
    public boolean initPairedStatus() {
        String pairedDevice = VrServiceClient.getInstance(AppContextHolder.getContext()).getPairedRemoteControlAddress();
        Logger.info(TAG + "previous connected address found:" + pairedDevice);

        if (TextUtils.isEmpty(pairedDevice)) {
            return false;
        } else {
            mPairedDevice = pairedDevice;
            return true;
        }
    }

    /**
     * True if either the GPS or the network location provider is enabled.
     */
    public boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Stores the application context, then checks in order: BLE feature, adapter present, adapter
     * enabled, LE scanner available. The first failure sets the matching error state and returns
     * false; only a full pass resets the state to STATE_DISCONNECTED.
     */
    public boolean initBluetooth(Context ctx) {
        mContext = ctx.getApplicationContext();

        // Use this check to determine whether BLE is supported on the device.
        if (!ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.error(TAG + "init: BLE not supported");
            mBLEState = STATE_BLE_NOT_SUPPORTED;
            return false;
        }

        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        // enable() is requested just below, but it completes asynchronously. Right after the
        // request isEnabled() can still be false, giving STATE_BT_NOT_OPEN until initBluetooth
        // runs again.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        //enable bt just in case bt is disable
        if (mBluetoothAdapter != null) mBluetoothAdapter.enable();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Logger.error(TAG + "init: error bluetooth not supported");
            mBLEState = STATE_BLE_NOT_SUPPORTED;
            return false;
        } else if (!mBluetoothAdapter.isEnabled()) {
            //had pair or not, but bt is not open here
            mBLEState = STATE_BT_NOT_OPEN;
            return false;
        } else {
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (mBluetoothLeScanner == null) {
                Logger.warn(TAG + "get LE scanner fail");
                mBLEState = STATE_BT_SCANNER_NULL;
                return false;
            }
        }

        mBLEState = STATE_DISCONNECTED;
        return true;
    }

    /**
     * Reports whether the enable request was accepted, not whether the adapter is on yet.
     */
    public boolean openBluetooth() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.enable()) {
            return true;
        }
        return false;
    }

    /**
     * These accessors return the device chosen by setDeviceFromLEDevices or setDeviceByAddress,
     * and null before any choice.
     */
    public String getBTName() {
        if (mDevice != null) return mDevice.getName();
        return null;
    }

    public String getBTAddress() {
        if (mDevice != null) return mDevice.getAddress();
        return null;
    }

    public BluetoothDevice getBTDevice() {
        if (mDevice != null) return mDevice;
        return null;
    }

    /**
     * Hands the chosen controller to VrServiceClient and then resumes its remote control;
     * setVRServiceClientPairedDevice below records the controller without resuming.
     */
    public void setVRServiceClientPairedDeviceAndConnect(String address, String name) {
        Logger.info(TAG + "setting VRServiceClient pair device to " + address + " : " + name);
        VrServiceClient.getInstance(AppContextHolder.getContext()).setPairedRemoteControl(address, name);
        VrServiceClient.getInstance(AppContextHolder.getContext()).resumeRemoteControl();
    }

    public void setVRServiceClientPairedDevice(String address, String name) {
        Logger.info(TAG + "setting VRServiceClient pair device to " + address + " : " + name);
        VrServiceClient.getInstance(AppContextHolder.getContext()).setPairedRemoteControl(address, name);
    }

    /**
     * Pauses VrServiceClient's remote control; this class's own GATT connection is not touched.
     */
    public static void setVRServiceClientDisconnected() {
        VrServiceClient.getInstance(AppContextHolder.getContext()).pauseRemoteControl();
    }

    /**
     * Compares VrServiceClient's remote-control state with 3. The state is fetched twice, once for
     * the log and once for the result.
     */
    public static boolean isVRServiceClientConnected() {
        Logger.info(TAG + "isVRServiceClientConnected: " + VrServiceClient.getInstance(AppContextHolder.getContext()).getRemoteControlState());
        return VrServiceClient.getInstance(AppContextHolder.getContext()).getRemoteControlState() == 3;
    }

    /**
     * The exception stays active for all later batch scans; nothing in this class clears
     * mExceptedDevice.
     */
    public void setExceptedDeviceAddress(String address) {
        mExceptedDevice = true;
        mExceptedDeviceAddress = address;
    }

    /**
     * Picks entry idx of the last scan; after reorderBTDevicesStrongerFirst, index 0 is the
     * strongest. idx must be non-negative, since only the upper bound is checked. Unlike
     * setDeviceByAddress, nothing is written to preferences.
     */
    public boolean setDeviceFromLEDevices(int idx) {
        if (idx < mLeDevices.size()) {
            mDevice = mLeDevices.get(idx);
            Logger.info(TAG + "preference set controller device name : " + mDevice.getName());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Selects the remote device with the given address and stores its name and address in preferences.
     *
     * @param address The device address of the destination device.
     * @return true if the device was selected.
     */
    public boolean setDeviceByAddress(final String address) {
        if (mBluetoothAdapter == null) {
            Logger.info(TAG + "BluetoothAdapter not initialized");
            return false;
        }

        // getRemoteDevice builds a device object from the address without scanning, and throws
        // IllegalArgumentException for a malformed address. The name and address are then
        // persisted for getPairedName and getPairedAddress.
        mDevice = mBluetoothAdapter.getRemoteDevice(address);
        setControllerDeviceName(mDevice.getName());
        setControllerDeviceAddress(mDevice.getAddress());
        Logger.info(TAG + "preference set controller device name: " + mDevice.getName());
        if (mDevice == null) {
            Logger.error(TAG + "Connect to " + address + " Device not found.  Unable to connect.");
            return false;
        }
        return true;
    }

    /**
     * Connect to the GATT Server hosted on the Bluetooth LE device.
     */
    public void connect() {
        // Returns without effect when BLE is unsupported or the state says not paired, and also
        // when already connected.
        if (mBLEState == STATE_BLE_NOT_SUPPORTED || mBLEState == STATE_NOT_PAIRED) {
            Logger.info(TAG + "BluetoothAdapter not initialized or unspecified address.");
            return;
        }

        if (mBLEState == STATE_CONNECTED) {
            return;
        }

        // A fresh attempt gets the full retry budget. The watchdog is armed only if the first
        // attempt was issued, so a missing device or a null GATT leaves nothing scheduled.
        mCurrentRetryTime = 0;
        if (connectImpl()) {
            mHandler.postDelayed(mRetryRunnable, RETRY_INTERVAL);
        }
    }

    /**
     * Connect to the paired remote controller for checking controller status
     */
    public void connectForCheckingStatus() {
        // Same guards as connect(), but an existing normal connection is closed first. This mode
        // needs its own connection to the VrServiceClient address and its own completion state.
        if (mBLEState == STATE_BLE_NOT_SUPPORTED || mBLEState == STATE_NOT_PAIRED) {
            Logger.info(TAG + "BluetoothAdapter not initialized or unspecified address.");
            return;
        }

        if (mBLEState == STATE_CONNECTED) {
            ControllerSettingManager.this.close();
        }

        if (mBLEState == STATE_CONNECTED_CHECKING_STATUS) {
            return;
        }

        // Resets this mode's retry count and arms its watchdog only when an attempt was actually
        // issued.
        mCurrentRetryTimeForCheckingStatus = 0;
        if (connectForCheckingStatusImpl()) {
            mHandler.postDelayed(mRetryRunnableForCheckingStatus, RETRY_INTERVAL_CHECKING_STATUS);
        }
    }

    /**
     * Starts a normal connect attempt and reports whether one was issued. An existing
     * BluetoothGatt is reconnected in place; otherwise a new one is opened to mDevice, so a device
     * must have been selected first.
     */
    final boolean connectImpl() {

        Logger.info(TAG + "connecting called, status=" + mBLEState);

        // Previously connected device.  Try to reconnect.
        if (mBluetoothGatt != null) {
            Logger.info(TAG + "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                mBLEState = STATE_CONNECTING;
                return true;
            } else {
                Logger.error(TAG + "connectImpl: there are no so many devices, index too big");
                return false;
            }
        }

        if (mDevice == null) {
            Logger.info(TAG + "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        mBluetoothGatt = mDevice.connectGatt(mContext, false, mGattCallback);
        // A null GATT is treated as Bluetooth being off, which also makes later close() calls
        // return early.
        if (mBluetoothGatt == null) {
            Logger.info(TAG + "Connect Gatt returns null, BT may not been opened yet.");
            mBLEState = STATE_BT_NOT_OPEN;
            return false;
        }
        // Runs on each new GATT before discovery, so onServicesDiscovered sees the controller's
        // current services rather than a cached table.
        refreshDeviceCache(mBluetoothGatt);
        Logger.info(TAG + "Trying to create a new connection.");
        mBLEState = STATE_CONNECTING;
        return true;
    }

    /**
     * Starts a status-checking attempt to the address VrServiceClient holds, ignoring mDevice and
     * the preferences. Any existing GATT is closed first, so each attempt opens a new one.
     */
    final boolean connectForCheckingStatusImpl() {
        Logger.info(TAG + "connecting for checking status called, status=" + mBLEState);
        // close the previous connected device first
        if (mBluetoothGatt != null) {
            Logger.info(TAG + "Close the previous connected device");
            ControllerSettingManager.this.close();
        }

        String storedAddress = VrServiceClient.getInstance(AppContextHolder.getContext()).getPairedRemoteControlAddress();
        if (TextUtils.isEmpty(storedAddress)) {
            Logger.error(TAG + "device not paired, please pair first!!!");
            return false;
        }

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(storedAddress);
        if (device == null) {
            Logger.info(TAG + "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the paired device, so we are setting the autoConnect
        // parameter to false.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        if (mBluetoothGatt == null) {
            Logger.info(TAG + "Connect Gatt returns null, BT may not been opened yet.");
            mBLEState = STATE_BT_NOT_OPEN;
            return false;
        }
        refreshDeviceCache(mBluetoothGatt);

        Logger.info(TAG + "Trying to create a new connection.");
        // onServicesDiscovered uses this state to route the completed discovery to
        // onConnectedForCheckingStatus.
        mBLEState = STATE_CONNECTING_CHECKING_STATUS;
        return true;
    }

    //General
    public void scanLeDevice(final boolean enable) {
        // Returns early only when the state is one of the negative error values and the adapter is
        // also missing or disabled.
        if (mBLEState < 0 && (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())) {
            // Reached only when an error state coincides with a missing or disabled adapter. An
            // error state with an enabled adapter still scans, and a null scanner is fetched again
            // below.
            return;
        }
        if (enable) {

            // A new scan starts from empty lists, so indices refer only to this scan's results.
            if (!mLeDevices.isEmpty()) {
                mLeDevices.clear();
            }
            if (!mDeviceAddresses.isEmpty()) {
                mDeviceAddresses.clear();
            }
            if (!mDeviceNames.isEmpty()) {
                mDeviceNames.clear();
            }
            if (!mBTDevices.isEmpty()) {
                mBTDevices.clear();
            }

            mScanning = true;

            // Low-latency mode scans most aggressively, trading power for faster discovery.
            ScanSettings scanSettings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            List<ScanFilter> scanFilters = new ArrayList<>();

            // Only advertisements whose manufacturer-specific data under this id matches the given
            // bytes are reported.
            ScanFilter scanFilter = new ScanFilter.Builder().setManufacturerData(911, "MiVR.V1".getBytes()).build();
            scanFilters.add(scanFilter);

            if (mBluetoothLeScanner == null) {
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
            // Results keep arriving on mScanCallback until scanLeDevice(false) stops the scan;
            // nothing here times it out.
            mBluetoothLeScanner.startScan(scanFilters, scanSettings, mScanCallback);

        } else {

            mScanning = false;
            // The stop path relies on a scanner already obtained by initBluetooth or by an earlier
            // start.
            mBluetoothLeScanner.stopScan(mScanCallback);
        }
    }

    //General
    public void reorderBTDevicesStrongerFirst() {
        // Sorts by RSSI in descending order because dev2 is compared to dev1: readings -58, -45
        // and -50 become -45, -50, -58.
        Collections.sort(mBTDevices, new Comparator<BTDevice>() {
            @Override
            public int compare(BTDevice dev1, BTDevice dev2) {
                return Integer.valueOf(dev2.getSignalStrength()).compareTo(Integer.valueOf(dev1.getSignalStrength()));
            }
        });
        // The other three lists are rebuilt to match, so index-based selection follows the new
        // order.
        replaceBTDevices();
    }

    private void replaceBTDevices() {
        // If the sizes differ, mBTDevices stays sorted while the other lists keep scan order.
        if (mBTDevices.size() != mLeDevices.size()) {
            Logger.warn(TAG + "replace BTDevices error, mBTDevices size " + mBTDevices.size() + " not equals mLeDevices size " + mLeDevices.size());
            return;
        } else {
            mLeDevices.clear();
            mDeviceAddresses.clear();
            mDeviceNames.clear();
            for (BTDevice btDevice : mBTDevices) {
                mLeDevices.add(btDevice.mDevice);
                mDeviceAddresses.add(btDevice.getDeviceAddress());
                mDeviceNames.add(btDevice.getDeviceName());
            }
            return;
        }
    }

    // Invokes the hidden BluetoothGatt#refresh() to clear the cached services
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        // Calls BluetoothGatt's non-public refresh() by reflection and returns its result. It
        // returns false when the method is absent or the call throws one of the caught exceptions.
        long begin = System.currentTimeMillis();
        try {
            final Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                boolean success = ((Boolean) refresh.invoke(gatt)).booleanValue();
                long time = System.currentTimeMillis() - begin;
                return success;
            }
        } catch (NoSuchMethodException e) {
            Logger.error(TAG + "error to refresh device", e);
        } catch (IllegalAccessException e) {
            Logger.error(TAG + "error to refresh device", e);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG + "error to refresh device", e);
        } catch (InvocationTargetException e) {
            Logger.error(TAG + "error to refresh device", e);
        }
        return false;
    }

    /**
     * Stops only the normal-connect watchdog; an attempt already issued and an open GATT are left
     * as they are.
     */
    public void cancelConnect() {
        mCurrentRetryTime = 0;
        mHandler.removeCallbacks(mRetryRunnable);
    }

    /**
     * Completes a normal connect: stops the watchdog, marks STATE_CONNECTED, and queues reads of
     * the software version, the hardware version only while it is unknown, and the battery. If the
     * queue is empty, the first add issues its read at once; the rest wait for
     * onCharacteristicRead.
     */
    final void onConnected() {
        mCurrentRetryTime = 0;
        mHandler.removeCallbacks(mRetryRunnable);
        mBLEState = STATE_CONNECTED;
        addIOCommand(READ_SOFTWARE_VERSION_CMD);
        if (TextUtils.isEmpty(mHardwareVersion))
            addIOCommand(READ_HARDWARE_VERSION_CMD);
        addIOCommand(READ_BATTERY_CMD);
    }

    /**
     * After checking status successfully
     */
    final void onConnectedForCheckingStatus() {
        // Same completion for the status-checking mode, stopping its own watchdog and marking
        // STATE_CONNECTED_CHECKING_STATUS; it runs straight from discovery without enabling
        // notifications.
        mCurrentRetryTimeForCheckingStatus = 0;
        mHandler.removeCallbacks(mRetryRunnableForCheckingStatus);
        mBLEState = STATE_CONNECTED_CHECKING_STATUS;
        Logger.info(TAG + " Connected for checking status, HasDFUService: " + mHasDFUService + "; hasDataService: " + mHasDataService);
        addIOCommand(READ_SOFTWARE_VERSION_CMD);
        if (TextUtils.isEmpty(mHardwareVersion)) addIOCommand(READ_HARDWARE_VERSION_CMD);
        addIOCommand(READ_BATTERY_CMD);
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        // Only requests the disconnect. Unlike close(), the GATT object stays and connectImpl can
        // reconnect it.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Logger.info(TAG + "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        // Returns early in these error states without touching the GATT; otherwise it resets the
        // state before releasing the connection.
        if (mBLEState == STATE_BT_NOT_OPEN || mBLEState == STATE_BLE_NOT_SUPPORTED ||
                mBLEState == STATE_NOT_PAIRED) return;
        mBLEState = STATE_DISCONNECTED;
        if (mBluetoothGatt != null) {
            // Pending reads are dropped under the queue's monitor, so a later connection starts
            // with an empty queue and its first addIOCommand issues immediately.
            synchronized (this) { mIOCommands.clear(); }
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            // Nulling the field makes connectImpl open a new GATT next time instead of
            // reconnecting this closed one.
            mBluetoothGatt = null;
        }
    }

    /**
     * Looks up a characteristic of a service on the connected device. This should
     * be invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @return The characteristic, or null if it is not available.
     */
    public BluetoothGattCharacteristic getCharacteristicFromServiceUsingUUID(String serviceUUID, String characteristicUUID) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Logger.info(TAG + "BluetoothAdapter not initialized");
            return null;
        }

        BluetoothGattCharacteristic BTCharacter = null;
        BluetoothGattService BTService = mBluetoothGatt.getService(UUID.fromString(serviceUUID));
        if (BTService != null) {
            Logger.info(TAG + "getCharacteristicFromServiceUsingUUID: service got!");
            BTCharacter = BTService.getCharacteristic(UUID.fromString(characteristicUUID));
        } else {
            Logger.error(TAG + "getCharacteristicFromServiceUsingUUID: get service null");
        }
        return BTCharacter;
    }

    /**
     * Enables notifications in two steps: the local setCharacteristicNotification, then writing
     * the configuration descriptor to the controller. true only means the write was issued; its
     * outcome arrives in onDescriptorWrite, which calls onConnected.
     */
    public boolean setCharacteristicNotificationUsingUUID(String serviceUUID, String characteristicUUID) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Logger.info(TAG + "BluetoothAdapter not initialized");
            return false;
        }
        BluetoothGattCharacteristic characteristic = getCharacteristicFromServiceUsingUUID(serviceUUID, characteristicUUID);
        if (characteristic == null) {
            Logger.error(TAG + "setCharacteristicNotificationUsingUUID: get characteristic null");
            return false;
        }
        boolean getOK = mBluetoothGatt.setCharacteristicNotification(characteristic, true);
        if (getOK) {
            // Relies on the characteristic carrying the client configuration descriptor.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        } else {
            Logger.error(TAG + "setCharacteristicNotificationUsingUUID: set notification false!");
            return false;
        }
        return true;
    }

    public byte[] readMainBytes() {
        return mainBytes.clone();//return a copy of the array
    }

    /**
     * After this, readMainBytes returns an empty array until the next notification arrives.
     */
    public void resetMainBytes() {
        mainBytes = new byte[0];
    }

    public int getBLEState() {
        Logger.info(TAG + "calling get BLE state, state=" + mBLEState);
        return mBLEState;
    }

    // queues a read command and starts it if the queue was empty
    private synchronized void addIOCommand(int cmd) {
        // Only one GATT read can be outstanding, so the queue is started only when this add made
        // its size 1, meaning nothing was in flight. Otherwise onCharacteristicRead issues the
        // read after those ahead of it. Unknown codes are ignored.
        switch (cmd) {
            case READ_BATTERY_CMD:
                mIOCommands.add(Integer.valueOf(READ_BATTERY_CMD));
                Logger.info(TAG + "addIOCommand: " + mIOCommands.size());
                if (mIOCommands.size() == 1) runNextIOCommand();
                break;
            case READ_HARDWARE_VERSION_CMD:
                mIOCommands.add(Integer.valueOf(READ_HARDWARE_VERSION_CMD));
                Logger.info(TAG + "addIOCommand: " + mIOCommands.size());
                if (mIOCommands.size() == 1) runNextIOCommand();
                break;
            case READ_SOFTWARE_VERSION_CMD:
                mIOCommands.add(Integer.valueOf(READ_SOFTWARE_VERSION_CMD));
                Logger.info(TAG + "addIOCommand: " + mIOCommands.size());
                if (mIOCommands.size() == 1) runNextIOCommand();
                break;
        }
    }

    /**
     * Walks the queue from its head; hasMissed takes the request method's return value, true when
     * a read was issued. An issued read stops the loop with its code still at the head for
     * onCharacteristicRead to pop. A read that cannot be issued is removed and the next one tried.
     * Example: [software, hardware, battery] without a Device Information service drops the first
     * two and issues battery, leaving [battery].
     */
    final synchronized void runNextIOCommand() {
        boolean hasMissed = true;
        while (!mIOCommands.isEmpty()) {
            int cmd = mIOCommands.get(0).intValue();
            switch (cmd) {
                case READ_BATTERY_CMD:
                    hasMissed = requestBatteryLevel();
                    Logger.info(TAG + hasMissed + " read command when read battery level");
                    break;
                case READ_HARDWARE_VERSION_CMD:
                    hasMissed = requestHardwareVersion();
                    Logger.info(TAG + hasMissed + " read command when read hardware version");
                    break;
                case READ_SOFTWARE_VERSION_CMD:
                    hasMissed = requestSoftwareVersion();
                    Logger.info(TAG + hasMissed + " read command when read software version");
                    break;
                default:
                    hasMissed = true;
                    break;
            }
            if (!hasMissed) {
                mIOCommands.remove(0);
                continue;
            } else {
                break;
            }
        }
    }

    // queues a read; returns the last value read
    public int getBatteryLevel() {
        // Returns the cached level at once, 0 before any successful read; the queued read updates
        // it later, so the new value shows on a later call.
        addIOCommand(READ_BATTERY_CMD);
        return mBatteryLevel;
    }

    /**
     * Returns true only when the read was issued. It returns false when there is no GATT, when the
     * battery service or its characteristic is missing, or when readCharacteristic refuses.
     */
    private boolean requestBatteryLevel() {
        if (mBluetoothGatt == null) {
            return false;
        }
        BluetoothGattService batteryService = mBluetoothGatt.getService(Battery_Service_UUID);
        if (batteryService == null) {
            Logger.error(TAG + "Battery service not found!");
            return false;
        }
        BluetoothGattCharacteristic batteryLevel = batteryService
                .getCharacteristic(Battery_Level_UUID);
        if (batteryLevel == null) {
            Logger.error(TAG + "Battery level not found!");
            return false;
        }
        boolean result = mBluetoothGatt.readCharacteristic(batteryLevel);
        return result;

    }

    // queues a read; returns the last value read
    public String getSoftwareVersion() {
        // Returns null until a software version read has succeeded.
        addIOCommand(READ_SOFTWARE_VERSION_CMD);
        return mSoftwareVersion;
    }

    /**
     * Same checks as requestBatteryLevel, against the Device Information service and its software
     * revision characteristic.
     */
    private boolean requestSoftwareVersion() {
        if (mBluetoothGatt == null)
            return false;
        BluetoothGattService deviceInformationService = mBluetoothGatt.getService(Device_Information_Service_UUID);
        if (deviceInformationService == null) {
            Logger.error(TAG + "Device information service not found!");
            return false;
        }
        BluetoothGattCharacteristic swVerCharacterstic = deviceInformationService.getCharacteristic(Software_Version_UUID);
        if (swVerCharacterstic == null) {
            Logger.error(TAG + "software version characteristics not found!");
            return false;
        }
        boolean result = mBluetoothGatt.readCharacteristic(swVerCharacterstic);
        return result;
    }

    // queues a read; returns the last value read
    public String getHardwareVersion() {
        // Returns null until a hardware version read has succeeded. The connect completions
        // re-read it only while it is empty.
        addIOCommand(READ_HARDWARE_VERSION_CMD);
        return mHardwareVersion;
    }

    /**
     * Emptying the string makes the next onConnected or onConnectedForCheckingStatus queue a
     * hardware version read again.
     */
    public void clearHardwareVersionString() {
        mHardwareVersion = "";
    }

    private boolean requestHardwareVersion() {
        if (mBluetoothGatt == null)
            return false;
        BluetoothGattService deviceInformationService = mBluetoothGatt.getService(Device_Information_Service_UUID);
        if (deviceInformationService == null) {
            Logger.error(TAG + "Device information service not found!");
            return false;
        }
        BluetoothGattCharacteristic hwVerCharacterstic = deviceInformationService.getCharacteristic(Hardware_Version_UUID);
        if (hwVerCharacterstic == null) {
            Logger.error(TAG + "hardware version characteristics not found!");
            return false;
        }
        boolean result = mBluetoothGatt.readCharacteristic(hwVerCharacterstic);
        return result;
    }

    /**
     * Writes a fixed payload to the write characteristic of the data service and returns whether
     * the write was issued. It returns false without a GATT, service or characteristic. The 40 hex
     * digits yield 20 bytes because the leading byte is non-zero and below 0x80, so toByteArray
     * adds no sign byte.
     */
    public boolean startRing() {
        boolean result = false;
        if (mBluetoothGatt != null) {
            BluetoothGattService controllerService = mBluetoothGatt.getService(UUID.fromString(SERVICE_UUID));
            if (controllerService != null) {
                BluetoothGattCharacteristic syncBT = controllerService.getCharacteristic(Write_Characteristic_UUID);
                if (syncBT == null) {
                    Logger.error(TAG + "Write Characteristic in mainService not found!");
                } else {
                    BigInteger n = new BigInteger(
                            "0131000000000000000000000000000000000000", 16);
                    byte[] bytes = n.toByteArray();
                    syncBT.setValue(bytes);
                    result = mBluetoothGatt.writeCharacteristic(syncBT);
                }
            }
        }
        return result;
    }

    /**
     * Same write path as startRing with a different fixed payload, which also converts to 20
     * bytes.
     */
    public boolean stopRing() {
        boolean result = false;
        if (mBluetoothGatt != null) {
            BluetoothGattService controllerService = mBluetoothGatt.getService(UUID.fromString(SERVICE_UUID));
            if (controllerService == null) {
                Logger.error(TAG + "main service not found!");
            } else {
                BluetoothGattCharacteristic syncBT = controllerService.getCharacteristic(Write_Characteristic_UUID);
                if (syncBT == null) {
                    Logger.error(TAG + "Write Characteristic in mainService not found!");
                } else {
                    BigInteger n = new BigInteger(
                            "0130000000000000000000000000000000000000", 16);
                    byte[] bytes = n.toByteArray();
                    syncBT.setValue(bytes);
                    result = mBluetoothGatt.writeCharacteristic(syncBT);
                }
            }
        }
        return result;
    }

    /**
     * Same write path with another fixed payload; the returned flag reports only that the write
     * was issued, not that the controller acted on it.
     */
    public boolean startDFU() {
        boolean result = false;
        if (mBluetoothGatt != null) {
            BluetoothGattService controllerService = mBluetoothGatt.getService(UUID.fromString(SERVICE_UUID));
            if (controllerService == null) {
                Logger.error(TAG + "main service not found!");
            } else {
                BluetoothGattCharacteristic syncBT = controllerService.getCharacteristic(Write_Characteristic_UUID);
                if (syncBT == null) {
                    Logger.error(TAG + "Write Characteristic in mainService not found!");
                } else {
                    BigInteger n = new BigInteger(
                            "0210000000000000000000000000000000000000", 16);
                    byte[] bytes = n.toByteArray();
                    syncBT.setValue(bytes);
                    result = mBluetoothGatt.writeCharacteristic(syncBT);
                }
            }
        }
        return result;
    }

    public static String getControllerDeviceAddress() {
        // A missing value reads as empty, which getPairedAddress treats as absent and answers from
        // VrServiceClient instead.
        return SettingsPreferences.getSetting(AppContextHolder.getContext(), PREF_CONTROLLER_DEVICE_ADDRESS, "");
    }

    /**
     * Only setDeviceByAddress calls these setters, so a device picked by index is never persisted.
     */
    private static void setControllerDeviceAddress(String address) {
        SettingsPreferences.putSetting(AppContextHolder.getContext(), PREF_CONTROLLER_DEVICE_ADDRESS, address);
    }

    private static String getControllerDeviceName() {
        return SettingsPreferences.getSetting(AppContextHolder.getContext(), PREF_CONTROLLER_DEVICE_NAME, "");
    }

    private static void setControllerDeviceName(String name) {
        SettingsPreferences.putSetting(AppContextHolder.getContext(), PREF_CONTROLLER_DEVICE_NAME, name);

    }

}
