/*
 * Client for installing through another app's install service: install first checks that the
 * service resolves, then starts an InstallThread that binds to it and calls it. The binder proxy
 * lives in the volatile service field, which InstallServiceConnection callbacks write and the
 * worker thread reads; the connection object is created once and reused. Results reach the
 * caller's InstallListener, where Integer.MIN_VALUE means the service could not be reached or the
 * call failed.
 */
package com.xiaomi.install.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 通过gamecenter的安装服务进行安装的客户端
 */
public final class InstallClient {

	Context context;

	public InstallClient(Context context) {
		// Uses the application context, which outlives the calling component while the background
		// bind is in progress.
		this.context = context.getApplicationContext();
	}

	/**
	 * 安装监听器，安装结束时回调结果
	 */
	public interface InstallListener {
		void onInstallFinish(int resultCode);
	}

	/**
	 * gamecenter安装服务的远程接口
	 */
	volatile IForMiliao service;
	InstallServiceConnection connection;

	/**
	 * 用于连接gamecenter的安装服务
	 */
    public final class InstallServiceConnection implements ServiceConnection {
        
        private InstallClient client = InstallClient.this;

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            client.service = IForMiliao.Stub.asInterface(service);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy on disconnect makes the next InstallThread bind again.
            client.service = null;
        }
     
    }

	/**
	 * 安装结束的回调
	 */
	final class InstallCallbackStub extends IInstallCallback.Stub {

		public InstallCallbackStub(InstallListener listener) {
			this.listener = listener;
		}

		private InstallListener listener;

		@Override
		public final void onInstallFinish2(int resultCode) {
			if (listener != null) {
				listener.onInstallFinish(resultCode);
			}
		}
	}

	public final boolean isServiceAvailable() {
		if (context == null) {
			return false;
		}
		Intent service = new Intent("com.xiaomi.gamecenter.for3thd.install");
		service.setPackage("com.xiaomi.gamecenter");
		// resolveService returns null when no installed service matches both the action and the
		// package, which counts as unavailable.
		return context.getPackageManager().resolveService(service, 0) != null;
	}

	/**
	 * 调用者可以调用这个方法来安装，这个方法会在后台线程中连接安装服务并发起安装
	 * 
	 * @param token
	 *            传给安装服务的参数
	 * @param listener
	 *            安装结束回调函数，SDK会把结果传出来
	 */
	public final void install(String token, InstallListener listener) {
		if (!isServiceAvailable()) {
			if (listener != null) {
				listener.onInstallFinish(Integer.MIN_VALUE);
			}
			return;
		}

		if (context != null) {
			new InstallThread(this, listener, token).start();
		}
	}

}
