/*
 * Worker thread that makes sure the install service is bound and then forwards one install call.
 * If no proxy is cached yet, it binds and polls the client's service field until a connection
 * callback fills it or the wait runs out. It then calls install with the token, wrapping the
 * listener in an InstallCallbackStub so the remote side can report back.
 */
package com.xiaomi.install.ipc;

import android.content.Context;
import android.content.Intent;

final class InstallThread extends Thread {
	
    private InstallClient client;

    private final InstallClient.InstallListener listener;

    private final String argument;

    InstallThread(InstallClient client, InstallClient.InstallListener listener,
            String argument) {
        this.client = client;
        this.listener = listener;
        this.argument = argument;
    }

    @Override
    public final void run() {
        if (client.service == null) {
            if (client.connection == null) {
            	client.connection = client.new InstallServiceConnection();
            }
            Intent service = new Intent("com.xiaomi.gamecenter.for3thd.install");
            service.setPackage("com.xiaomi.gamecenter");
            client.context.bindService(service, client.connection, Context.BIND_AUTO_CREATE);
            // 等待服务连接，最多约6秒
            for (int i = 0; i < 30; i++) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (client.service != null)
                    break;
            }
        }
        if (client.service == null && listener != null) {
            listener.onInstallFinish(Integer.MIN_VALUE);
        } else {
            try {
            	client.service.install(this.argument, this.listener == null ? null
                        : client.new InstallCallbackStub(listener));
            } catch (Throwable e) {
                e.printStackTrace();
                if (listener != null)
                	listener.onInstallFinish(Integer.MIN_VALUE);
            }
        }
    }
}
