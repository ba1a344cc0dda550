/*
 * Routes broadcasts to the ServiceMgr singleton: a connect or attach action starts the device
 * thread, a disconnect tears down the connection, and the transfer-receive action from
 * ServiceMgr's device thread starts reading before the range command is sent.
 */
package com.mi.dlabs.vr.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UsbBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_USB_DEVICE_ATTACHED = "com.example.ACTION_USB_DEVICE_ATTACHED";
    public static final String ACTION_TRANSFER_RECEIVE = "com.ud2.transfer.receive";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DockReceiver.HMD_CONNECT)
                || intent.getAction().equals(UsbBroadcastReceiver.ACTION_USB_DEVICE_ATTACHED)) {
            ServiceMgr.getInstance().onUsbAttached();
		} else if (intent.getAction().equals(DockReceiver.HMD_DISCONNECT)) {
            ServiceMgr.getInstance().onUsbDeattached();
		} else if (intent.getAction().equals(UsbBroadcastReceiver.ACTION_TRANSFER_RECEIVE)) {
            ServiceMgr.getInstance().receiveData();
            // The reader and fusion threads are already started when this command goes out.
            ServiceMgr.getInstance().setAccGyroRange();
		}

    }
}
