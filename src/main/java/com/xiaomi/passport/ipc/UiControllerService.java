/*
 * Defines a Binder IPC contract for a UI controller service that offers password, notification and
 * second-step login, pushing account info, and requesting notification auth. Callers get an
 * implementation through Stub.asInterface. In the same process that is the Stub subclass itself.
 * Otherwise it is a Proxy that marshals each call into a Parcel, sends it under a numbered
 * transaction code and unmarshals the reply. On the receiving side Stub.onTransact reads the same
 * layout, calls the abstract method a subclass implements and writes the result back. Proxy and
 * onTransact must agree on the descriptor token, the codes 1 to 5, and a 1/0 presence int written
 * before each parcelable.
 */
package com.xiaomi.passport.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MiLoginResult;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.data.NotificationLoginEndParams;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;

public interface UiControllerService extends IInterface {
    public static abstract class Stub extends Binder implements UiControllerService {
        /**
         * Client side used when the service lives in another process; every method obtains two
         * pooled Parcels and recycles both in finally, so they are returned even when transact or
         * readException throws.
         */
        static final class Proxy implements UiControllerService {
            /**
             * Binder handle of the remote Stub; every transaction is sent through it and asBinder
             * returns it unchanged.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }


            @Override
            public final MiLoginResult loginByPassword(PasswordLoginParams params) throws RemoteException {
                MiLoginResult miLoginResult = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception the server side recorded in the reply; only after this
                    // check is the result read.
                    _reply.readException();
                    // A 0 flag means the server returned null, so null is returned here.
                    if (_reply.readInt() != 0) {
                        miLoginResult = MiLoginResult.CREATOR.createFromParcel(_reply);
                    }
                    return miLoginResult;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final MiLoginResult loginByNotification(NotificationLoginEndParams params) throws RemoteException {
                MiLoginResult miLoginResult = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        miLoginResult = MiLoginResult.CREATOR.createFromParcel(_reply);
                    }
                    return miLoginResult;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final MiLoginResult loginByStep2(Step2LoginParams params) throws RemoteException {
                MiLoginResult miLoginResult = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        miLoginResult = MiLoginResult.CREATOR.createFromParcel(_reply);
                    }
                    return miLoginResult;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final void setAccountInfo(AccountInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public final NotificationAuthResult requestNotificationAuth(String string) throws RemoteException {
                NotificationAuthResult notificationAuthResult = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    _data.writeString(string);
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        notificationAuthResult = NotificationAuthResult.CREATOR.createFromParcel(_reply);
                    }
                    return notificationAuthResult;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Registering this object under the descriptor lets queryLocalInterface in asInterface
         * find it when caller and service share a process.
         */
        public Stub() {
            attachInterface(this, "com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
        }

        /**
         * Returns null for a null binder, the local object itself when found (calls then skip
         * marshalling), and otherwise a new Proxy around the binder.
         */
        public static UiControllerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
            // The instanceof check keeps an unrelated interface registered under the same
            // descriptor from being cast and returned.
            if (iin == null || !(iin instanceof UiControllerService)) {
                return new Proxy(obj);
            }
            return (UiControllerService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Server-side dispatcher: each case checks the token, rebuilds arguments in the order
         * Proxy wrote them, calls the subclass's method, and writes the no-exception marker before
         * any result so Proxy's readException and readInt line up.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            NotificationAuthResult _result;
            switch (code) {
                case 1:
                    // enforceInterface rejects a transaction whose token differs from the
                    // descriptor, so data from another interface is never read as this one's
                    // arguments.
                    data.enforceInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    MiLoginResult _result2 = loginByPassword(data.readInt() != 0 ? PasswordLoginParams.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (_result2 != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value.
                        _result2.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    data.enforceInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    MiLoginResult _result3 = loginByNotification(data.readInt() != 0 ? NotificationLoginEndParams.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (_result3 != null) {
                        reply.writeInt(1);
                        _result3.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 3:
                    data.enforceInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    MiLoginResult _result4 = loginByStep2(data.readInt() != 0 ? Step2LoginParams.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (_result4 != null) {
                        reply.writeInt(1);
                        _result4.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 4:
                    data.enforceInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    // setAccountInfo returns nothing, so only the no-exception marker is written
                    // back.
                    setAccountInfo(data.readInt() != 0 ? AccountInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    _result = requestNotificationAuth(data.readString());
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Answers the platform's descriptor query with the same string used for the token.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.xiaomi.passport.uicontroller.IMiPassportUIControllerService");
                    return true;
                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Operations the Stub subclass implements; their transaction codes are fixed in Proxy and
     * onTransact, not by the order they are declared here.
     */
    public MiLoginResult loginByNotification(NotificationLoginEndParams params) throws RemoteException;

    public MiLoginResult loginByPassword(PasswordLoginParams params) throws RemoteException;

    public MiLoginResult loginByStep2(Step2LoginParams params) throws RemoteException;

    public NotificationAuthResult requestNotificationAuth(String str) throws RemoteException;

    public void setAccountInfo(AccountInfo accountInfo) throws RemoteException;
}
