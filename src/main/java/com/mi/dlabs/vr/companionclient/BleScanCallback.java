/*
 * Receives BLE scan results and ignores devices whose name is empty or null. For each named device
 * it records the name in deviceNames and posts a BTDevice, wrapping the device and scan record, on
 * the default EventBus.
 */
package com.mi.dlabs.vr.companionclient;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    private static final String TAG = BleScanCallback.class.getSimpleName();

    public List<String> deviceNames = new ArrayList<>();

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi,
                               byte[] scanRecord) {
        Log.d(TAG, "onLeScan has result");
        if(!TextUtils.isEmpty(device.getName())) {
            BTDevice btDevice = new BTDevice();
            btDevice.scanRecord = scanRecord;
            btDevice.device = device;
            // Names are appended on every callback, so a device reported several times appears
            // once per report.
            deviceNames.add(device.getName());
            EventBus.getDefault().post(btDevice);
        }
    }
}
