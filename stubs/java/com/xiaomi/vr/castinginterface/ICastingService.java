/*
 * Stand-in for the casting service's interface (the casting interface library is not available
 * here): a service in this process (the casting service stand-in, com.xiaomi.vr.casting) is called
 * directly; one behind a binder of another process is unreachable, every call to it failing with
 * RemoteException, since the service's protocol is not known here.
 */
package com.xiaomi.vr.castinginterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ICastingService extends IInterface {

    void register(ICastingClient client) throws RemoteException;

    void scan() throws RemoteException;

    List<Device> getDevices() throws RemoteException;

    void castTo(Device device, int bitrate, int height, int width, int fps) throws RemoteException;

    void stopCast() throws RemoteException;

    Device getCurrentProjectionDevice() throws RemoteException;

    /** The service side, and the lookup of the service behind a binder. */
    abstract class Stub extends Binder implements ICastingService {
        private static final String DESCRIPTOR = "com.xiaomi.vr.castinginterface.ICastingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICastingService asInterface(IBinder binder) {
            if (binder != null && binder.queryLocalInterface(DESCRIPTOR) instanceof ICastingService) {
                return (ICastingService) binder.queryLocalInterface(DESCRIPTOR);
            }
            return new Remote(binder);
        }

        /** A service in another process: unreachable through this stand-in. */
        static final class Remote implements ICastingService {
            private final IBinder remote;

            Remote(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static RemoteException unreachable() {
                return new RemoteException("casting service protocol not available");
            }

            @Override
            public void register(ICastingClient client) throws RemoteException {
                throw unreachable();
            }

            @Override
            public void scan() throws RemoteException {
                throw unreachable();
            }

            @Override
            public List<Device> getDevices() throws RemoteException {
                throw unreachable();
            }

            @Override
            public void castTo(Device device, int bitrate, int height, int width, int fps) throws RemoteException {
                throw unreachable();
            }

            @Override
            public void stopCast() throws RemoteException {
                throw unreachable();
            }

            @Override
            public Device getCurrentProjectionDevice() throws RemoteException {
                throw unreachable();
            }
        }
    }
}
