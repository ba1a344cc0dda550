/*
 * Handler created with no explicit Looper, so it uses the constructing thread's looper, which that
 * thread must have. For message code 1 it starts service discovery on the gatt stored in
 * CompanionGattCallback; other codes are ignored.
 */
package com.mi.dlabs.vr.companionclient;

import android.os.Handler;
import android.os.Message;

final class ServiceDiscoveryHandler extends Handler {
    private CompanionGattCallback gattCallback;
    ServiceDiscoveryHandler(CompanionGattCallback companionGattCallback) {
        super();
        this.gattCallback = companionGattCallback;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            this.gattCallback.gatt.discoverServices();
        }
    }
}
