/*
 * Binder interface that reports an install result code back to the caller, with a Stub for the
 * receiving side and a Proxy that sends the code across processes.
 */
package com.xiaomi.install.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInstallCallback extends IInterface {
	
	/**
	 * 安装结束时回调安装结果
	 * 
	 * @param resultCode
	 * @throws RemoteException
	 */
	public void onInstallFinish2(int resultCode) throws RemoteException;

	public abstract class Stub extends Binder implements IInstallCallback {

		public Stub() {
			// Registering under DESCRIPTOR lets queryLocalInterface return this object, so a
			// receiver in the same process is called directly instead of through a Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		static final class Proxy implements IInstallCallback {

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public final IBinder asBinder() {
				return remote;
			}

			public final void onInstallFinish2(int param) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(param);
					// The int follows the interface token, matching onTransact, which checks the
					// token before reading it; flag 0 waits for the reply.
					remote.transact(TRANSACTION_onInstallFinish2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			private IBinder remote;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onInstallFinish2: {
				data.enforceInterface(DESCRIPTOR);
				int param = data.readInt();
				// The code goes straight to the subclass implementation, and only after it returns
				// is an empty success reply written.
				onInstallFinish2(param);
				reply.writeNoException();
				return true;
			}
			default:
				break;
			}
			return super.onTransact(code, data, reply, flag);
		}

		public static final String DESCRIPTOR = "com.xiaomi.gamecenter.for3thd.IInstallCallback";
		static final int TRANSACTION_onInstallFinish2 = IBinder.FIRST_CALL_TRANSACTION;
	}
}
