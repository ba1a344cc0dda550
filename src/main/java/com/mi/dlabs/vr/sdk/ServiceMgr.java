/*
 * Owns the USB connection to the sensor box and the threads that use it. startService stores the
 * application context and launches a device thread that finds the device, assigns endpoints from
 * its first interface, opens the connection and, after a one-second pause, broadcasts
 * ACTION_TRANSFER_RECEIVE. UsbBroadcastReceiver answers with receiveData, which starts a
 * ReceiveThread on the in-endpoint and SensorAPI's fusion thread. Each command goes out on its own
 * SendThread through the out-endpoint, and stopService ends receiving, waits for the reader and
 * closes the connection.
 */
package com.mi.dlabs.vr.sdk;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.List;

public class ServiceMgr {
    private final String tag = "ServiceMgr";
    /*
     * USB
     */
    UsbManager usbManager;
    /**
     * These fields are set on the device thread and read by send, receive and stop calls from
     * other threads; stopService clears them.
     */
    UsbDevice usbDevice;
    List<UsbInterface> interfaces;
    UsbDeviceConnection connection;
    /**
     * Static, so every ServiceMgr shares one stored context.
     */
    private static Context context = null;
    /**
     * Volatile so ReceiveThread sees the false written by stopService and by itself.
     */
    private volatile boolean receiving = false;
    private ReceiveThread readThread;

    static ServiceMgr instance;

    public static ServiceMgr getInstance() {
        if (instance == null) {
            instance = new ServiceMgr();
        }
        return instance;
    }

    public ServiceMgr() {

    }

    public void startService(Context cxt) {
        setContext(cxt);
        startDeviceThread();
    }


    public void stopService() {
        // Clearing the flag first lets ReceiveThread's loop end, so the join can return; the
        // current-thread check avoids a thread joining itself, which would wait forever.
        receiving = false;
        if (readThread != null && readThread != Thread.currentThread()) {
            try {
                readThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared when it threw.
                Thread.currentThread().interrupt();
            }
        }
        readThread = null;
        usbManager = null;
        if (connection != null) {
            // Releases interface 0, the same interface openDevice was given.
            connection.releaseInterface(usbDevice.getInterface(0));
            connection.close();
        }
        connection = null;
        usbDevice = null;
    }

    final Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // The stored context is replaced only when an application context is available.
        if (context.getApplicationContext() != null) {
            ServiceMgr.context = context.getApplicationContext();
        }
    }

    private void startDeviceThread() {

        // Runs off the caller's thread because it blocks on the permission path, the open and a
        // one-second sleep.
        new Thread(new Runnable() {

            @Override
            public void run() {
                usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
                if (usbManager == null) {
                    return;
                }
                // Looks up the device by the two literal IDs passed here.
                usbDevice = UsbTools.getInstance().getDevice(usbManager, 10007, 4660);
                if (usbDevice == null) {
                    return;
                }
                interfaces = UsbTools.getInstance().getDeviceInterface(usbDevice);
                // Returning at any of these checks means no broadcast is sent, so receiveData is
                // never triggered.
                if (interfaces.isEmpty()) {
                    return;
                }
                // Stores the first interface's endpoints in UsbTools; SendThread and receiveData
                // read epIntEndpointOut and epIntEndpointIn from there.
                UsbTools.getInstance().assignEndpoint(interfaces.get(0));

                if (!usbManager.hasPermission(usbDevice)) {
                    requestPermission();
                }
                connection = UsbTools.getInstance().openDevice(usbManager, usbDevice, interfaces.get(0));
                VrStats.recordDeviceAttachedEvent(getContext(), String.valueOf(usbDevice.getProductId()));
                // sleep 1 second
                try {
                    // The broadcast that triggers receiveData and setAccGyroRange goes out only
                    // after this pause.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(UsbBroadcastReceiver.ACTION_TRANSFER_RECEIVE);
                getContext().sendBroadcast(intent);
            }
        }).start();
    }


    /**
     * Acts only once a context has been stored by startService, and each call launches another
     * device thread.
     */
    public void onUsbAttached() {
        if ( getContext() != null ) {
            SensorAPI.MiSensorAPI.setSensorBoxStatus(true);
            startDeviceThread();
            Log.i(tag, "onUsbAttached");
        }
    }

    public void onUsbDeattached() {
        Log.i(tag, "onUsbDeattached");
        SensorAPI.MiSensorAPI.setSensorBoxStatus(false);
        stopService();
    }

    public void receiveData() {
        Log.i(tag, "receiveData");
        // Allows only one reader at a time; the flag goes false again in stopService or when the
        // reader's loop ends.
        if (!receiving) {
            receiving = true;
            // The thread keeps its own copies of the connection and endpoint, so its null checks
            // are unaffected when stopService later clears the fields.
            readThread = new ReceiveThread(connection, UsbTools.getInstance().epIntEndpointIn);
            readThread.start();
            SensorAPI.MiSensorAPI.startUpdateData();
        }
    }

    public void requestPermission() {
        VrServiceClient client = VrServiceClient.getInstance(context);
        client.requestHMDPermission();
    }

    /**
     * Each command method fills only the leading bytes of a zero-initialized 64-byte buffer and
     * passes it to sendDataToSensorBox, which returns before the write takes place.
     */
    public void setSensorReportRate() {

        byte[] data = new byte[64];
        data[0] = (byte) 0xAA;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x0A;
        data[3] = (byte) 0xF3;
        data[4] = (byte) 0x02;
        data[5] = (byte) 0x0B;
        data[6] = (byte) 0x0B;
        data[7] = (byte) 0x04;
        data[8] = (byte) 0x33;
        data[9] = (byte) 0xCC;

        sendDataToSensorBox(data);

        Log.v(tag, "setSensorReportRate");
    }

    public void setAccGyroRange() {
        byte[] data = new byte[64];
        data[0] = (byte) 0xAA;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x09;
        data[3] = (byte) 0xF3;
        data[4] = (byte) 0x03;
        data[5] = (byte) 0x08;
        data[6] = (byte) 0x00;
        data[7] = (byte) 0x33;
        data[8] = (byte) 0xCC;

        sendDataToSensorBox(data);

        Log.v(tag, "setAccGyroRange");
    }

    public void requestGyroParam() {
        byte[] data = new byte[64];
        data[0] = (byte) 0xAA;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x07;
        data[3] = (byte) 0xF4;
        data[4] = (byte) 0x05;
        data[5] = (byte) 0x33;
        data[6] = (byte) 0xCC;

        sendDataToSensorBox(data);
        Log.v(tag, "requestGyroParam");
    }

    public void requestAccParam() {
        byte[] data = new byte[64];
        data[0] = (byte) 0xAA;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x07;
        data[3] = (byte) 0xF4;
        data[4] = (byte) 0x04;
        data[5] = (byte) 0x33;
        data[6] = (byte) 0xCC;

        sendDataToSensorBox(data);
        Log.v(tag, "requestAccParam");
    }

    public void requestData() {
        byte[] data = new byte[64];
        data[0] = (byte) 0xAA;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x07;
        data[3] = (byte) 0xF2;
        data[4] = (byte) 0x01;
        data[5] = (byte) 0x33;
        data[6] = (byte) 0xCC;

        sendDataToSensorBox(data);
        Log.v(tag, "requestData");
    }

    public void stopIMU() {
        byte[] data = new byte[64];
        data[0] = (byte) 0xAA;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x07;
        data[3] = (byte) 0xF2;
        data[4] = (byte) 0x02;
        data[5] = (byte) 0x33;
        data[6] = (byte) 0xCC;

        sendDataToSensorBox(data);
        Log.v(tag, "stopIMU");
    }

    public void requestOpticsData1() {
        byte[] data = new byte[64];
        data[0] = (byte) 0xAA;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x07;
        data[3] = (byte) 0xF4;
        data[4] = (byte) 0x51;
        data[5] = (byte) 0x33;
        data[6] = (byte) 0xCC;

        sendDataToSensorBox(data);
        Log.v(tag, "requestOpticsData1");
    }

    public void requestOpticsData2() {
        byte[] data = new byte[64];
        data[0] = (byte) 0xAA;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x07;
        data[3] = (byte) 0xF4;
        data[4] = (byte) 0x52;
        data[5] = (byte) 0x33;
        data[6] = (byte) 0xCC;

        sendDataToSensorBox(data);
        Log.v(tag, "requestOpticsData2");
    }

    /**
     * Every call starts a new thread, so Java does not guarantee that two commands reach the
     * device in the order they were sent.
     */
    public void sendDataToSensorBox(byte[] data) {
        SendThread sendThread = new SendThread(data);
        sendThread.start();
    }

    class SendThread extends Thread {
        private final byte[] data;

        public SendThread(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            super.run();
            // Reads the connection field when the thread runs, not when the command was queued.
            UsbTools.getInstance().sendMessageToPoint(connection, UsbTools.getInstance().epIntEndpointOut, data);
        }
    }

    class ReceiveThread extends Thread {
        private final UsbDeviceConnection connection;
        private final UsbEndpoint endpoint;

        public ReceiveThread(UsbDeviceConnection connection, UsbEndpoint endpoint) {
            this.connection = connection;
            this.endpoint = endpoint;
        }

        @Override
        public void run() {
            super.run();
            // Each pass makes one receive call, and the loop ends once receiving is cleared.
            while (receiving && connection != null && endpoint != null) {
                UsbTools.getInstance().receiveMessageFromPoint(connection, endpoint);
            }
            // Resetting the flag lets a later receiveData start a new reader.
            receiving = false;
        }
    }

}
