/*
 * Stand-in for the BLE GATT transport library's characteristic manager (not available here): the
 * request/reply channel over one GATT characteristic, with only the members this app calls.
 */
package com.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CharacteristicManager {

    /** Set once the reply being read has arrived in full. */
    public final AtomicBoolean completed = new AtomicBoolean(false);

    public abstract void addCharacteristic(BluetoothGattCharacteristic characteristic);

    /** The payload size of one write, in bytes. */
    public abstract void setPriority(int priority);

    /** Sends one request on the characteristic. */
    public abstract void write(BluetoothGattCharacteristic characteristic, byte[] data) throws Exception;

    /** Returns the reply to the last request on the characteristic. */
    public abstract byte[] read(BluetoothGattCharacteristic characteristic) throws Exception;

    /** Appends a chunk read from the characteristic to the reply. */
    public abstract void onDataRead(BluetoothGattCharacteristic characteristic, byte[] value);

    /** Marks the reply on the characteristic complete. */
    public abstract void onReadComplete(BluetoothGattCharacteristic characteristic);

    /** Drops every pending request and reply. */
    public abstract void cancelAll();
}
