/*
 * Defines a Binder interface for querying and controlling an update in another process: version
 * code, total and downloaded byte counts, start, cancel, and a status string. Stub is the service
 * side: it maps a transaction code to a call on the implementation and writes the result into the
 * reply Parcel. Proxy is the client side: each method writes the interface token, sends the
 * matching code through transact, rethrows any remote exception, then reads the result. Both sides
 * must agree on DESCRIPTOR, the codes and the order of values in each Parcel, or calls fail the
 * interface check or read the wrong data.
 */
package com.mi.dlabs.vr.updater;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpdateService extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements UpdateService {
        /**
         * Interface token that Proxy writes and Stub checks on each call; it must match the remote
         * side's name, or enforceInterface throws a SecurityException.
         */
        private static final String DESCRIPTOR = "com.mi.dlabs.vr.mivrosupdater.IUpdateService";

        /**
         * Transaction codes shared by Stub and Proxy; they must match the remote side's numbering,
         * which is not the order of the methods declared below.
         */
        static final int TRANSACTION_cancelUpdate = 5;
        static final int TRANSACTION_getDownloadedBytes = 3;
        static final int TRANSACTION_getTotalBytes = 2;
        static final int TRANSACTION_getUpdateStatus = 6;
        static final int TRANSACTION_getVersionCode = 1;

        static final int TRANSACTION_startUpdate = 4;

        /**
         * Cast an IBinder object into an com.mi.dlabs.vr.mivrosupdater.IUpdateService interface,
         * generating a proxy if needed.
         */
        public static UpdateService asInterface(IBinder obj) {
            // A null binder gives null instead of a proxy.
            if ((obj == null)) {
                return null;
            }
            // A binder in this process that implements the interface is returned directly, so
            // calls skip Parcel marshalling; otherwise a Proxy wraps it.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof UpdateService))) {
                return ((UpdateService) iin);
            }
            return new UpdateService.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets a client ask for the descriptor; it is answered without an interface check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getVersionCode: {
                    // Each case checks the token, runs the local method, writes writeNoException
                    // and then the result; Proxy reads in that same order.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVersionCode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getTotalBytes: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getTotalBytes();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getDownloadedBytes: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getDownloadedBytes();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_startUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUpdateStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getUpdateStatus();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy that forwards calls to a remote UpdateService.
         */
        static final class Proxy implements UpdateService {
            /**
             * The remote binder that every call goes through via transact.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final int getVersionCode() throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, so they go back
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes a two-way call, so this thread waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_getVersionCode, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote, before the result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final long getTotalBytes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTotalBytes, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final long getDownloadedBytes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDownloadedBytes, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final void startUpdate() throws RemoteException {
                // No result is read, but the reply still carries the exception header that
                // readException checks.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void cancelUpdate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cancelUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String getUpdateStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getUpdateStatus, _data, _reply, 0);
                    _reply.readException();
                    // Returns null if the service wrote a null string.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    public int getVersionCode() throws RemoteException;

    public long getTotalBytes() throws RemoteException;

    public long getDownloadedBytes() throws RemoteException;

    public void startUpdate() throws RemoteException;

    public void cancelUpdate() throws RemoteException;

    public String getUpdateStatus() throws RemoteException;
}
