/*
 * Stand-in for the BLE GATT transport library's manager over a BluetoothGatt (not available
 * here). No radio is used: each request written is answered at once by the headset stand-in
 * (com.oculus.companion.server.CompanionServer), and read returns that reply.
 */
package com.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.oculus.companion.server.CompanionServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GattCharacteristicManager extends CharacteristicManager {

    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();

    /** No radio link is made, so the GATT connection is not kept. */
    public GattCharacteristicManager(BluetoothGatt gatt) {
    }

    /** Every request goes to the headset stand-in, so the characteristic is not kept. */
    @Override
    public synchronized void addCharacteristic(BluetoothGattCharacteristic characteristic) {
    }

    /** Writes are not split into chunks here, so the size does not matter. */
    @Override
    public synchronized void setPriority(int priority) {
    }

    @Override
    public synchronized void write(BluetoothGattCharacteristic characteristic, byte[] data) throws IOException {
        reply.reset();
        completed.set(false);
        reply.write(CompanionServer.getInstance().handle(data));
        completed.set(true);
    }

    @Override
    public synchronized byte[] read(BluetoothGattCharacteristic characteristic) {
        return reply.toByteArray();
    }

    @Override
    public synchronized void onDataRead(BluetoothGattCharacteristic characteristic, byte[] value) {
        reply.write(value, 0, value.length);
    }

    @Override
    public synchronized void onReadComplete(BluetoothGattCharacteristic characteristic) {
        completed.set(true);
    }

    @Override
    public synchronized void cancelAll() {
        reply.reset();
        completed.set(false);
    }
}
