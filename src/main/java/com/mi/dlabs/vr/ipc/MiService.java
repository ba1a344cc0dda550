/*
 * Binder IPC contract for a remote service. Stub runs on the serving side: it unpacks numbered
 * transactions 1 to 7 into calls on the seven abstract methods and writes the results back. Proxy
 * runs on the calling side: for each method it writes the interface token and arguments to a
 * Parcel, makes a blocking transact, rethrows any remote exception, then reads an int result.
 * asInterface chooses between the local object and a Proxy. Each Proxy method and its onTransact
 * case must use the same code, and write and read the arguments in the same order.
 */
package com.mi.dlabs.vr.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MiService extends IInterface {

    abstract class Stub extends Binder implements MiService {
        /**
         * A null binder gives null. A binder in the same process whose local interface is a
         * MiService is returned directly, so calls skip parceling. Any other binder is wrapped in
         * a Proxy.
         */
        public static MiService asInterface(android.os.IBinder iBinder) {
            MiService miService = null;
            if (iBinder != null) {
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.mi.dlabs.vr.service.IMiService");
                if (queryLocalInterface != null && (queryLocalInterface instanceof MiService)) {
                    miService = (MiService) queryLocalInterface;
                } else {
                    miService = new Proxy(iBinder);
                }
            }
            return miService;
        }

        @Override
        public boolean onTransact(int i, Parcel code, Parcel reply, int i2) throws RemoteException {
            boolean ret = true;
            switch (i) {
                case 1:
                    boolean result;
                    // Checks that the caller wrote this interface token first, as Proxy's
                    // writeInterfaceToken does. If it did not, the call throws before the method
                    // runs.
                    code.enforceInterface("com.mi.dlabs.vr.service.IMiService");
                    result = isActive();
                    // The no-exception marker has to come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    // Booleans travel as the int 1 or 0. Proxy treats any nonzero value as true.
                    reply.writeInt(result?1:0);
                    break;
                // Answers the platform's descriptor query with the interface name; no token is
                // checked for this query.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.mi.dlabs.vr.service.IMiService");
                    break;
                case 2:
                    code.enforceInterface("com.mi.dlabs.vr.service.IMiService");
                    result = isReady();
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    break;
                case 3:
                    code.enforceInterface("com.mi.dlabs.vr.service.IMiService");
                    // queryState takes exactly one int argument, which is read right after the
                    // token.
                    int stateValue = queryState(code.readInt());
                    reply.writeNoException();
                    reply.writeInt(stateValue);
                    break;
                case 4:
                    code.enforceInterface("com.mi.dlabs.vr.service.IMiService");
                    result = isSupported();
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    break;
                case 5:
                    code.enforceInterface("com.mi.dlabs.vr.service.IMiService");
                    // Java evaluates arguments from left to right, so the three strings and then
                    // the flag are read in the order Proxy.launchVideo wrote them. For example, a
                    // flag of 1 arrives as immersive = true.
                    result = launchVideo(code.readString(), code.readString(), code.readString(), code.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    break;
                case 6:
                    code.enforceInterface("com.mi.dlabs.vr.service.IMiService");
                    result = startApp(code.readString());
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    break;
                case 7:
                    code.enforceInterface("com.mi.dlabs.vr.service.IMiService");
                    result = enableFeature(code.readInt());
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    break;
                default:
                    // Codes this interface does not define go to Binder's own handling.
                    ret = super.onTransact(i, code, reply, i2);
                    break;
            }
            return ret;
        }

        /**
         * Caller-side implementation that turns each method call into a transaction on the wrapped
         * binder.
         */
        static final class Proxy implements MiService {
            private IBinder binder;

            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.binder;
            }

            @Override
            public final boolean isActive() throws RemoteException {
                // Both Parcels come from the platform pool. The finally block recycles them even
                // when transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mi.dlabs.vr.service.IMiService");
                    // Flags 0 make the call synchronous, so this thread waits until the serving
                    // side has filled the reply.
                    this.binder.transact(1, obtain, obtain2, 0);
                    // Rethrows an exception that the serving side wrote in place of a result.
                    // Otherwise it moves past the no-exception marker to the result.
                    obtain2.readException();
                    boolean z = obtain2.readInt() != 0;
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final boolean isReady() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mi.dlabs.vr.service.IMiService");
                    this.binder.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    boolean z = obtain2.readInt() != 0;
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final int queryState(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mi.dlabs.vr.service.IMiService");
                    // The argument follows the token, which matches the single readInt in case 3.
                    obtain.writeInt(i);
                    this.binder.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    int readInt = obtain2.readInt();
                    return readInt;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final boolean isSupported() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mi.dlabs.vr.service.IMiService");
                    this.binder.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    boolean z = obtain2.readInt() != 0;
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final boolean launchVideo(String str, String str2, String str3, boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mi.dlabs.vr.service.IMiService");
                    // The strings are written in parameter order, and then the boolean is written
                    // as 1 or 0, which matches case 5's reads.
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeString(str3);
                    obtain.writeInt(z ? 1 : 0);
                    binder.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                    // Reuses the parameter z to hold the reply's boolean.
                    z = obtain2.readInt() != 0;
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final boolean startApp(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mi.dlabs.vr.service.IMiService");
                    // A single string follows the token; case 6 reads it back with readString.
                    obtain.writeString(str);
                    this.binder.transact(6, obtain, obtain2, 0);
                    obtain2.readException();
                    boolean z = obtain2.readInt() != 0;
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final boolean enableFeature(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.mi.dlabs.vr.service.IMiService");
                    // The feature number follows the token as an int; case 7 reads it with
                    // readInt.
                    obtain.writeInt(i);
                    this.binder.transact(7, obtain, obtain2, 0);
                    obtain2.readException();
                    boolean z = obtain2.readInt() != 0;
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Sent as transaction 3; both the id and the result travel as ints.
     */
    int queryState(int id) throws RemoteException;

    boolean isActive() throws RemoteException;

    boolean startApp(String appUri) throws RemoteException;

    /**
     * Sent as transaction 5; the three strings are sent before immersive.
     */
    boolean launchVideo(String url, String video_title, String series_title, boolean immersive) throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean enableFeature(int feature) throws RemoteException;

    boolean isSupported() throws RemoteException;

}
