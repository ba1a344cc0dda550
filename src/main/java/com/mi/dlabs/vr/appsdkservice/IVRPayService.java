/*
 * Carries a request to create a pay order from an app into the pay service's process, through the
 * Binder stub and proxy pair. Stub.asInterface yields the service object itself in the same
 * process and a Proxy elsewhere. The Proxy writes the interface token, the order and the callback
 * binder. Stub.onTransact reads them in that same order and calls createPayOrderInfo with the
 * order and a callback the service can call back through.
 */
package com.mi.dlabs.vr.appsdkservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;

/**
 * Binder interface of the pay service that apps bind through AppSdkService; the order's status
 * comes back through the given callback.
 */
public interface IVRPayService extends IInterface {

    void createPayOrderInfo(IPCOrderInfo orderInfo, IVRPayCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IVRPayService {
        private static final String DESCRIPTOR = "com.mi.dlabs.vr.appsdkservice.IVRPayService";
        static final int TRANSACTION_createPayOrderInfo = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVRPayService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVRPayService) {
                return (IVRPayService) local;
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
                case TRANSACTION_createPayOrderInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence flag first: 0 means the proxy sent a null order and no
                    // order data follows.
                    IPCOrderInfo orderInfo = data.readInt() != 0 ? IPCOrderInfo.CREATOR.createFromParcel(data) : null;
                    // The callback binder follows the order data, so it must be read after it. A
                    // null binder yields a null callback.
                    createPayOrderInfo(orderInfo, IVRPayCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements IVRPayService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void createPayOrderInfo(IPCOrderInfo orderInfo, IVRPayCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int flag lets the receiver tell a null order from one with fields. The
                    // stub reads it before any order data.
                    if (orderInfo != null) {
                        data.writeInt(1);
                        orderInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Blocks until the service's createPayOrderInfo has returned, since flags is
                    // 0. The reply carries only the exception marker; order status reaches the app
                    // through the callback's methods.
                    remote.transact(TRANSACTION_createPayOrderInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
