/*
 * Delayed task posted by BluetoothTool after enabling Bluetooth; it asks the VR service client to
 * resume the remote control.
 */
package com.mi.dlabs.vr.commonbiz.bluetooth;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.sdk.VrServiceClient;

final class ConnectRemoteRunnable implements Runnable {
    ConnectRemoteRunnable() {
    }

    @Override
    public final void run() {
        VrServiceClient.getInstance(AppContextHolder.getContext()).resumeRemoteControl();
    }
}
