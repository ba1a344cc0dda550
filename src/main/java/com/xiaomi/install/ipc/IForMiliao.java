/*
 * Binder interface with one call, install, which takes a string and an optional callback binder.
 * Callers get an instance through Stub.asInterface, which returns the local implementation in the
 * same process or a Proxy that marshals calls across the binder. Stub.onTransact unpacks those
 * calls on the serving side, so both sides have to write and read the fields in the same order.
 */
package com.xiaomi.install.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IForMiliao extends IInterface {
	
	void install(String token, IInstallCallback callback) throws RemoteException;

	abstract class Stub extends Binder implements IForMiliao {

		public static IForMiliao asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local object that implements this interface is returned directly and skips
			// parceling; any other binder is wrapped in a Proxy.
			if (iin == null || !(iin instanceof IForMiliao))
				return new IForMiliao.Stub.Proxy(obj);
			else
				return (IForMiliao) iin;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_install: {
				data.enforceInterface(DESCRIPTOR);
				String action = data.readString();
				// Read order matches Proxy.install: interface token, then the string, then the
				// callback binder; a null binder gives a null callback.
				IBinder binder = data.readStrongBinder();
				IInstallCallback callback;
				if (binder == null) {
					callback = null;
				} else {
					IInterface iin = binder.queryLocalInterface(IInstallCallback.Stub.DESCRIPTOR);
					callback = iin != null && iin instanceof IInstallCallback ? (IInstallCallback) iin
							: new IInstallCallback.Stub.Proxy(binder);
				}
				install(action, callback);
				reply.writeNoException();
				return true;
			}
			default:
				break;
			}
			return super.onTransact(code, data, reply, flag);
		}

		static final class Proxy implements IForMiliao {

			public final IBinder asBinder() {
				return remote;
			}

			public final void install(String action, IInstallCallback callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(action);
					data.writeStrongBinder(callback == null ? null : callback
							.asBinder());
					// Flag 0 makes the call synchronous, and readException rethrows any exception
					// the remote side wrote into the reply.
					remote.transact(TRANSACTION_install, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}
		}

		public static final String DESCRIPTOR = "com.xiaomi.gamecenter.for3thd.IForMiliao";
		static final int TRANSACTION_install = IBinder.FIRST_CALL_TRANSACTION;
	}
}
