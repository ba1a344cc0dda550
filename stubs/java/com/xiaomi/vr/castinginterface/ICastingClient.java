/*
 * Stand-in for the casting service's client callback interface (the casting interface library is
 * not available here); only the members this app uses.
 */
package com.xiaomi.vr.castinginterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICastingClient extends IInterface {

    void onShutdown() throws RemoteException;

    void onDeviceFound(Device device) throws RemoteException;

    void onDeviceRemoved(Device device) throws RemoteException;

    /** Local implementation base; its calls are made in this process. */
    abstract class Stub extends Binder implements ICastingClient {
        private static final String DESCRIPTOR = "com.xiaomi.vr.castinginterface.ICastingClient";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
