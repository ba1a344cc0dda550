/*
 * Singleton client for a bound system service that can shut down, reboot, and connect to or forget
 * Wi-Fi networks. Building the instance starts the bind, and IronmanConnection fills the service
 * field later, asynchronously. Each command first checks that the binding is live; if it is not,
 * the command rebinds and returns false without running, so the caller must retry once the
 * connection arrives. Any exception from a remote call is logged and yields false. All commands
 * are synchronized on the instance.
 */
package com.mi.dlabs.vr.commonbiz.miservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.ipc.IronmanService;

public final class IronmanServiceClient {

    private ServiceConnection connection;
    private Context context;
    /**
     * Package-private so IronmanConnection can set and clear it; it stays null until the bind
     * completes.
     */
    IronmanService service;

    private IronmanServiceClient() {
        this.connection = new IronmanConnection(this);
        this.context = AppContextHolder.getContext();
        this.bindService();
    }

    public final synchronized boolean shutdown() {
        boolean result = false;

        try {
            if (!this.isConnected()) {
                this.bindService();
            } else {
                result = this.service.shutdown();
            }
        } catch (Exception e) {
            Logger.error("IronmanServiceClient shutdown exception", e);
        }

        return result;
    }

    public final synchronized boolean reboot() {
        boolean result = false;

        try {
            if (!this.isConnected()) {
                this.bindService();
            } else {
                result = this.service.reboot();
            }
        } catch (Exception e) {
            Logger.error("IronmanServiceClient reboot exception", e);
        }

        return result;
    }

    public final synchronized boolean connectWifi(String ssid, String password, String security, boolean hidden) {
        boolean result = false;

        try {
            if (!this.isConnected()) {
                this.bindService();
            } else {
                // True here only means the remote call returned without throwing; no result from
                // the service is read.
                this.service.connectWifi(ssid, password, security, hidden);
                result = true;
            }
        } catch (Exception e) {
            Logger.error("IronmanServiceClient connectWifi exception", e);
        }

        return result;
    }

    public final synchronized boolean forgetWifi(String ssid) {
        boolean result = false;

        try {
            if (!this.isConnected()) {
                this.bindService();
            } else {
                this.service.forgetWifi(ssid);
                result = true;
            }
        } catch (Exception e) {
            Logger.error("IronmanServiceClient forgetWifi exception", e);
        }

        return result;
    }

    private void bindService() {
        try {
            Intent intent = new Intent();
            // The explicit component targets exactly one package and class, and BIND_AUTO_CREATE
            // starts that service if it is not running. A failure is only logged, so service stays
            // null and the next command tries to bind again.
            intent.setComponent(new ComponentName("com.oculus.companion.server", "com.oculus.companion.server.XiaoMiService"));
            this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.error("IronmanServiceClient bind service exception", e);
        }

    }

    private boolean isConnected() {
        // A binder whose process has died counts as disconnected, even before
        // onServiceDisconnected clears the field.
        return this.service != null && this.service.asBinder().isBinderAlive();
    }

    public static IronmanServiceClient getInstance() {
        return IronmanServiceClient.InstanceHolder.instance;
    }

    /**
     * The instance, and with it the first bind, is created when this holder class is initialised
     * on the first getInstance call; the JVM makes that class initialisation thread-safe.
     */
    static final class InstanceHolder {
        public static IronmanServiceClient instance = new IronmanServiceClient();

    }
}
