/*
 * Carries one login call across processes through the standard Binder stub and proxy pair. A
 * caller turns the service's IBinder into this interface with Stub.asInterface. That returns the
 * service object itself when it lives in the same process, and a Proxy otherwise. The Proxy writes
 * the interface token, appId, appKey and the callback's binder into a Parcel and transacts.
 * Stub.onTransact checks the token and reads the values back in that same order before calling
 * login, so the write order and the read order must stay in step.
 */
package com.mi.dlabs.vr.appsdkservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the account service that apps bind through AppSdkService; the login result
 * comes back through the given callback.
 */
public interface IVRAccountService extends IInterface {

    /**
     * Returns once the service's login has returned, because the proxy transacts with flags 0. A
     * RemoteException raised on the far side is rethrown to the caller by readException.
     */
    void login(String appId, String appKey, IVRAccountLoginCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IVRAccountService {
        private static final String DESCRIPTOR = "com.mi.dlabs.vr.appsdkservice.IVRAccountService";
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVRAccountService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVRAccountService) {
                return (IVRAccountService) local;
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
                case TRANSACTION_login:
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    String appKey = data.readString();
                    // A null callback binder comes out as null, because asInterface returns null
                    // for it. Any other binder becomes a Proxy that calls back into the caller's
                    // process.
                    login(appId, appKey, IVRAccountLoginCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements IVRAccountService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void login(String appId, String appKey, IVRAccountLoginCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    data.writeString(appKey);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_login, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
