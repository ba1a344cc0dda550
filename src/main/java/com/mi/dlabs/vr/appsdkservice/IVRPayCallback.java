/*
 * Carries the pay service's order-status calls back into the app across processes, through the
 * Binder stub and proxy pair. The app implements Stub and passes it as the callback. The service
 * side gets a Proxy from Stub.asInterface. Each Proxy method writes the interface token and its
 * arguments, then transacts with that method's code. Stub.onTransact dispatches on the code and
 * reads the arguments back in the same order. getAppId is the only method with a reply value,
 * which is written after the no-exception marker.
 */
package com.mi.dlabs.vr.appsdkservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;

/**
 * Binder callback through which the pay service reports an order's status to the app that
 * created it; getAppId tells the service which app the callback belongs to.
 */
public interface IVRPayCallback extends IInterface {

    void onCreatePayOrderInfoCallback(int resultCode, IPCOrderInfo orderInfo) throws RemoteException;

    void onPayOrderUIStart(boolean result, IPCOrderInfo orderInfo) throws RemoteException;

    String getAppId() throws RemoteException;

    abstract class Stub extends Binder implements IVRPayCallback {
        private static final String DESCRIPTOR = "com.mi.dlabs.vr.appsdkservice.IVRPayCallback";
        /**
         * The three transaction codes count up from FIRST_CALL_TRANSACTION, one per method. Proxy
         * and stub must agree on each code, or a call lands in the wrong method.
         */
        static final int TRANSACTION_onCreatePayOrderInfoCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPayOrderUIStart = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAppId = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVRPayCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVRPayCallback) {
                return (IVRPayCallback) local;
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
                case TRANSACTION_onCreatePayOrderInfoCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    // A leading int of 0 marks a null orderInfo, and no IPCOrderInfo data follows
                    // it. Any other value means the order's fields come next, as writeOrderInfo
                    // writes them.
                    IPCOrderInfo orderInfo = data.readInt() != 0 ? IPCOrderInfo.CREATOR.createFromParcel(data) : null;
                    onCreatePayOrderInfoCallback(resultCode, orderInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPayOrderUIStart: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: the proxy writes 1 for true and 0 for false, and
                    // any nonzero value reads back as true.
                    boolean result = data.readInt() != 0;
                    IPCOrderInfo orderInfo = data.readInt() != 0 ? IPCOrderInfo.CREATOR.createFromParcel(data) : null;
                    onPayOrderUIStart(result, orderInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAppId:
                    data.enforceInterface(DESCRIPTOR);
                    String appId = getAppId();
                    // The no-exception marker must come before the string, because the proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(appId);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements IVRPayCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the presence flag that the stub reads first: 1 followed by orderInfo's own
             * fields, or 0 alone for null. Both methods that carry an order share it.
             */
            private static void writeOrderInfo(Parcel data, IPCOrderInfo orderInfo) {
                if (orderInfo != null) {
                    data.writeInt(1);
                    orderInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            @Override
            public void onCreatePayOrderInfoCallback(int resultCode, IPCOrderInfo orderInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    writeOrderInfo(data, orderInfo);
                    // Flags 0 makes this a blocking call, so it returns only after the app's
                    // onCreatePayOrderInfoCallback has run. An exception reported by the app's
                    // side is rethrown here.
                    remote.transact(TRANSACTION_onCreatePayOrderInfoCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPayOrderUIStart(boolean result, IPCOrderInfo orderInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result ? 1 : 0);
                    writeOrderInfo(data, orderInfo);
                    remote.transact(TRANSACTION_onPayOrderUIStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAppId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Calls the app's getAppId and waits for the answer. readException rethrows a
                    // remote failure before any string is read.
                    remote.transact(TRANSACTION_getAppId, data, reply, 0);
                    reply.readException();
                    // Returning from inside try still runs finally, so both parcels are recycled
                    // after the string is read.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
