/*
 * Receives the binder callbacks for IronmanServiceClient. On connect it wraps the binder as the
 * service interface and stores it in the client's service field. On disconnect it clears that
 * field, which the client checks before every command.
 */
package com.mi.dlabs.vr.commonbiz.miservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.ipc.IronmanService;

final class IronmanConnection implements ServiceConnection {
    private IronmanServiceClient client;

    IronmanConnection(IronmanServiceClient client) {
        this.client = client;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        Logger.debug("IronmanServiceClient onServiceConnected");
        this.client.service = IronmanService.Stub.asInterface(binder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Logger.debug("IronmanServiceClient onServiceDisconnected");
        this.client.service = null;
    }
}
