/*
 * Defines the four-call Binder contract, together with the server-side Stub that unpacks calls and
 * the client-side Proxy that packs them. A client gets an instance from asInterface: in the
 * service's own process that is the Stub object itself, and elsewhere it is a Proxy over the
 * remote binder. Each Proxy call writes the interface token and then its arguments, makes a
 * blocking transact, and reads back either an exception or the result. onTransact reads the same
 * values in the same order and calls the concrete service's implementation.
 */
package com.mi.dlabs.vr.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the headset's system service that IronmanServiceClient binds: power and
 * Wi-Fi commands. Stub and Proxy use the same codes and argument order, like MiService.
 */
public interface IronmanService extends IInterface {

    /**
     * The result crosses the binder as an int, 1 for true and 0 for false.
     */
    boolean shutdown() throws RemoteException;

    boolean reboot() throws RemoteException;

    void connectWifi(String ssid, String password, String security, boolean hidden) throws RemoteException;

    void forgetWifi(String ssid) throws RemoteException;

    abstract class Stub extends Binder implements IronmanService {
        /**
         * The Proxy sends this string as the interface token, and enforceInterface on the server
         * checks it. It must match exactly on both sides, or every call is rejected before any
         * argument is read.
         */
        private static final String DESCRIPTOR = "com.mi.dlabs.vr.service.IIronmanService";
        /**
         * The codes count up from FIRST_CALL_TRANSACTION in steps of one. Inserting or reordering
         * a constant shifts the codes, so a client and service with different numbering would run
         * the wrong method.
         */
        static final int TRANSACTION_shutdown = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_reboot = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_connectWifi = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_forgetWifi = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it and calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IronmanService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This is null when the binder lives in another process, and in that case a Proxy
            // wraps it.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IronmanService) {
                return (IronmanService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor, without checking a
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_shutdown:
                    // The token sits at the front of the parcel, so it has to be checked before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    boolean down = shutdown();
                    reply.writeNoException();
                    reply.writeInt(down ? 1 : 0);
                    return true;
                case TRANSACTION_reboot:
                    data.enforceInterface(DESCRIPTOR);
                    boolean rebooted = reboot();
                    reply.writeNoException();
                    reply.writeInt(rebooted ? 1 : 0);
                    return true;
                case TRANSACTION_connectWifi:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the three readString calls yield
                    // ssid, password and security in the order the Proxy wrote them. The int that
                    // follows becomes hidden, and any nonzero value counts as true.
                    connectWifi(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_forgetWifi:
                    data.enforceInterface(DESCRIPTOR);
                    forgetWifi(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements IronmanService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * shutdown and reboot share this path. readException rethrows any exception the
             * service reported before the int result is read. The finally block recycles both
             * parcels whether the call succeeds or throws.
             */
            private boolean callForBoolean(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a two-way call, so the caller blocks until the service
                    // replies.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean shutdown() throws RemoteException {
                return callForBoolean(TRANSACTION_shutdown);
            }

            @Override
            public boolean reboot() throws RemoteException {
                return callForBoolean(TRANSACTION_reboot);
            }

            @Override
            public void connectWifi(String ssid, String password, String security, boolean hidden) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    data.writeString(password);
                    data.writeString(security);
                    // The Stub reads this value back with readInt() != 0.
                    data.writeInt(hidden ? 1 : 0);
                    remote.transact(TRANSACTION_connectWifi, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void forgetWifi(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    remote.transact(TRANSACTION_forgetWifi, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
