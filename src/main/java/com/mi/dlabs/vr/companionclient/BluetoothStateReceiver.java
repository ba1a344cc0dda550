/*
 * Wakes one thread waiting on the owning client's enableLock when the broadcast's adapter state
 * extra equals STATE_ON; other states are ignored.
 */
package com.mi.dlabs.vr.companionclient;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothStateReceiver extends BroadcastReceiver {
    private BluetoothCompanionClient owner;

    BluetoothStateReceiver(BluetoothCompanionClient client) {
        this.owner = client;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getExtras().getInt("android.bluetooth.adapter.extra.STATE") == BluetoothAdapter.STATE_ON) {
            // notify must be called while holding enableLock's monitor; without this block it
            // throws IllegalMonitorStateException.
            synchronized (this.owner.enableLock) {
                this.owner.enableLock.notify();
            }
        }
    }
}
