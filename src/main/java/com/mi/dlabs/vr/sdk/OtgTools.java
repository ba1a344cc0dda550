/*
 * Sets up and tears down the HMD USB link for one app-wide context. initTools registers a single
 * receiver for the dock connect, disconnect and transfer-receive actions, gives UsbTools the
 * callback and application context, then starts ServiceMgr; unInitTools undoes the registration
 * and stops ServiceMgr.
 */
package com.mi.dlabs.vr.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * 封装HMD Tools
 */
public class OtgTools {

    private final Context context;
    private static OtgTools instance = null;
    private UsbBroadcastReceiver usbReceiver;

    /**
     * Creates the instance on the first call only; the context passed on later calls is ignored,
     * so the first caller's application context is used from then on.
     */
    public static OtgTools getInstance(Context context) {
        if (instance == null) {
            instance = new OtgTools(context);
        }
        return instance;
    }

    public OtgTools(Context context) {
        // Keeping the application context lets the receiver registration outlive any activity that
        // called in.
        this.context = context.getApplicationContext();
    }

    public void initTools(UsbTools.CallBack callback) {
        // A non-null usbReceiver marks the tools as initialized, so a repeat call does nothing and
        // its callback is dropped.
        if (usbReceiver == null) {
            usbReceiver = new UsbBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DockReceiver.HMD_CONNECT);
            filter.addAction(DockReceiver.HMD_DISCONNECT);
            filter.addAction(UsbBroadcastReceiver.ACTION_TRANSFER_RECEIVE);

            context.registerReceiver(usbReceiver, filter);
            UsbTools.getInstance().setValueCallback(callback);
            UsbTools.getInstance().setContext(context.getApplicationContext());
            ServiceMgr.getInstance().startService(context);
        }
    }

    public void unInitTools() {
        if (usbReceiver != null) {
            context.unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }
        // Runs even when initTools never registered a receiver.
        ServiceMgr.getInstance().stopService();
    }

    public boolean isDeviceExist() {
        // Looks the device up afresh on each call, matching DataTools.vid and DataTools.pid.
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice usbDevice = UsbTools.getInstance().getDevice(usbManager, DataTools.vid, DataTools.pid);
        return usbDevice != null;
    }

}
