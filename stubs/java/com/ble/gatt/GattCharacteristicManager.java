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
import java.util.ArrayList;
import java.util.List;

public class GattCharacteristicManager extends CharacteristicManager {

    private final BluetoothGatt gatt;
    private final List<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
    private int priority;

    public GattCharacteristicManager(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    @Override
    public synchronized void addCharacteristic(BluetoothGattCharacteristic characteristic) {
        characteristics.add(characteristic);
    }

    @Override
    public synchronized void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public synchronized void write(BluetoothGattCharacteristic characteristic, byte[] data) throws IOException {
        if (!characteristics.contains(characteristic)) {
            throw new IOException("characteristic not added");
        }
        reply.reset();
        completed.set(false);
        reply.write(CompanionServer.getInstance().handle(data));
        completed.set(true);
    }

    @Override
    public synchronized byte[] read(BluetoothGattCharacteristic characteristic) throws IOException {
        if (!characteristics.contains(characteristic) || !completed.get()) {
            throw new IOException("no reply");
        }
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
