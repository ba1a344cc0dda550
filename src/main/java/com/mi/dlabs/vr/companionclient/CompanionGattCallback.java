/*
 * Drives a BLE GATT session for BluetoothCompanionClient. On connection it requests an MTU, then
 * discovers services either when the MTU result arrives or through a two-second fallback message
 * to ServiceDiscoveryHandler. After discovery it hands the gatt and payload size to initTransport
 * and posts EventBLEConnected on success. Connection failures wake waiters, clean up and post
 * EventBLEFailed; discovery failures clean up and reconnect. Read and write callbacks feed the
 * client's transport and notify threads waiting on the characteristic object's monitor, so a
 * caller blocked on a read or write resumes.
 */
package com.mi.dlabs.vr.companionclient;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.util.Log;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.companionclient.event.EventBLEConnected;
import com.mi.dlabs.vr.companionclient.event.EventBLEDisconnected;
import com.mi.dlabs.vr.companionclient.event.EventBLEFailed;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public class CompanionGattCallback extends BluetoothGattCallback {

    private BluetoothCompanionClient connectionListener;
    /**
     * Payload size handed to initTransport; it stays 23 unless onMtuChanged reports success with a
     * positive MTU.
     */
    private int mtu = 23;
    private static final long DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2L);

    /**
     * Kept so ServiceDiscoveryHandler can call discoverServices for the fallback message; it is
     * set before that message is queued.
     */
    BluetoothGatt gatt;
    private Handler handler = new ServiceDiscoveryHandler(this);

    public CompanionGattCallback(BluetoothCompanionClient transportService) {
        this.connectionListener = transportService;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Logger.log("BLEConnect status is :" + status + ", newState is :" + newState + " ,device is :" + gatt.getDevice().getAddress());
        // Any non-success status ends the session whatever the new state: waiters are woken before
        // cleanup, then EventBLEFailed is posted.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            connectionListener.notifyWaiters();
            connectionListener.cleanup();
            EventBus.getDefault().post(new EventBLEFailed());
        } else if (newState == BluetoothGatt.STATE_CONNECTED) {
            gatt.requestMtu(23);
            this.gatt = gatt;
            // discover services anyway if the MTU change is not reported in time
            handler.sendEmptyMessageDelayed(1, DELAY_MILLIS);
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            connectionListener.cleanup();
            EventBus.getDefault().post(new EventBLEDisconnected());
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        // Cancels the fallback if it is still queued. Discovery then starts below even when the
        // MTU request failed. If the fallback already fired, discovery is started a second time.
        handler.removeMessages(1);
        if (status == BluetoothGatt.GATT_SUCCESS && mtu > 0) {
            // Keeps 5 bytes below the negotiated MTU; for example, the requested 23 gives 18.
            this.mtu = mtu -5;
        }
        gatt.discoverServices();
    }

    /**
     * Uppercase digits indexed by nibble value 0 to 15 for bytesToHex.
     */
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        Logger.log(CompanionGattCallback.class.getSimpleName() + "call onCharacteristicRead ");
        super.onCharacteristicRead(gatt, characteristic, status);

        if(status == BluetoothGatt.GATT_SUCCESS){
            byte[] value = characteristic.getValue();

            try{
                // Treats a value of at most two bytes, or four bytes reading 2D2D2D2D, as an end
                // marker. If the transport is completed, onReadComplete runs and a waiter is
                // woken. Execution then skips onDataRead and notifies again below. Otherwise the
                // thrown exception goes to the catch, which logs and notifies.
                if(value.length <= 2 || (value.length == 4 && bytesToHex(value).equals("2D2D2D2D"))){
                    if(connectionListener.getTransport().completed.get()){
                        connectionListener.getTransport().onReadComplete(characteristic);
                        synchronized(characteristic){
                            characteristic.notify();
                        }
                    }else{
                        throw new Exception("0xff");
                    }
                }

                // Data is forwarded to the transport only while it is not marked completed.
                if(!connectionListener.getTransport().completed.get()){
                    Logger.log("CPBluetoothGattCallback in read:" + bytesToHex(value));
                    connectionListener.getTransport().onDataRead(characteristic, value);
                }
                synchronized(characteristic){
                    characteristic.notify();
                }
            }catch(Exception e){
                Logger.log(CompanionGattCallback.class.getSimpleName() + " read failed: " + e);
                synchronized(characteristic){
                    characteristic.notify();
                }
            }

        }else{
            Logger.log(CompanionGattCallback.class.getSimpleName() + "error status is :" + String.valueOf(status));
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; for example, {0x2D, 0xFF}
     * gives "2DFF". The 0xFF mask keeps negative bytes from producing a negative index.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length << 1];
        for (int i = 0; i < bytes.length; ++i) {
            int byteval = bytes[i] & 0xFF;
            chars[(i << 1)] = HEX_CHARS[byteval >>> 4];
            chars[((i << 1) + 1)] = HEX_CHARS[(byteval & 0xF)];
        }
        return new String(chars);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Logger.log("CPBluetoothGattCallback in write:" + bytesToHex(characteristic.getValue()));
        if(status == BluetoothGatt.GATT_SUCCESS){
            Log.d(CompanionGattCallback.class.getSimpleName(), "call onCharacteristicWrite Success");
        }else{
            Log.d(CompanionGattCallback.class.getSimpleName(), "status is :" + String.valueOf(status));
        }
        // Wakes every thread waiting on the characteristic, whether the write succeeded or not.
        synchronized(characteristic){
            characteristic.notifyAll();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
        Logger.log("CPBluetoothGattCallback change");
        super.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Logger.log("CPBluetoothGattCallback rssi");
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        Logger.log("CPBluetoothGattCallback reliable write");
        super.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // If initTransport returns false, the session is cleaned up and reconnected without
            // waking waiters. A failed discovery status, below, wakes waiters first.
            if (connectionListener.initTransport(gatt, mtu)) {
                EventBus.getDefault().post(new EventBLEConnected());
                return;
            }
            Logger.log("CPBluetoothGattCallback BluetoothGatt Characteristic is null then reconnect");
            connectionListener.cleanup();
            connectionListener.reconnect();
            return;
        }
        Logger.log("CPBluetoothGattCallback failed then reconnect");
        connectionListener.notifyWaiters();
        connectionListener.cleanup();
        connectionListener.reconnect();
    }
}
