/*
 * Defines a one-method Binder callback and how its call is sent between processes. A client
 * subclasses Stub to receive loginFinished, while a service holding only an IBinder gets a Proxy
 * from asInterface. The Proxy writes the Parcel layout that the Stub reads: the interface token,
 * the result code, then a flag of 1 followed by the account info, or a flag of 0 for null.
 */
package com.mi.dlabs.vr.appsdkservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mi.dlabs.vr.appsdkservice.data.MiVRAccountInfo;

/**
 * Binder callback through which the account service hands a login result back to the client.
 */
public interface IVRAccountLoginCallback extends IInterface {

    void loginFinished(int resultCode, MiVRAccountInfo userInfo) throws RemoteException;

    abstract class Stub extends Binder implements IVRAccountLoginCallback {
        private static final String DESCRIPTOR = "com.mi.dlabs.vr.appsdkservice.IVRAccountLoginCallback";
        /**
         * Both sides must use the same code; this interface's only call takes the first user
         * transaction code.
         */
        static final int TRANSACTION_loginFinished = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object within its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IVRAccountLoginCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder is the Stub itself, so calls go to it directly with
            // no Parcel; otherwise a Proxy sends them.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVRAccountLoginCallback) {
                return (IVRAccountLoginCallback) local;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_loginFinished:
                    // Throws SecurityException unless the Parcel starts with DESCRIPTOR, the token
                    // the Proxy writes first.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    // A flag of 0 means the caller passed null for userInfo.
                    MiVRAccountInfo userInfo = data.readInt() != 0 ? MiVRAccountInfo.CREATOR.createFromParcel(data) : null;
                    loginFinished(resultCode, userInfo);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements IVRAccountLoginCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void loginFinished(int resultCode, MiVRAccountInfo userInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (userInfo != null) {
                        data.writeInt(1);
                        userInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a synchronous call that waits for the reply; readException
                    // throws if the reply holds an exception instead of writeNoException's marker.
                    remote.transact(TRANSACTION_loginFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
