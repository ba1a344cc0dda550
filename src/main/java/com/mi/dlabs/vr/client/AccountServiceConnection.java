/*
 * Process-wide holder of the binding to the platform's account service. bindAccountService sends
 * an explicit intent that carries the app id and package from AppSdkClient. onServiceConnected
 * stores the binder proxy in a volatile field and links a death recipient of type 0, and
 * onServiceDisconnected clears it. Binding completes asynchronously, so callers poll isConnected
 * before using getService.
 */
package com.mi.dlabs.vr.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.appsdkservice.IVRAccountService;
import com.mi.dlabs.component.log.Logger;

public final class AccountServiceConnection implements ServiceConnection {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static AccountServiceConnection instance = new AccountServiceConnection();
    private volatile IVRAccountService service;

    public static AccountServiceConnection getInstance() {
        return instance;
    }

    public final IVRAccountService getService() {
        return service;
    }

    private AccountServiceConnection() {
    }

    /**
     * True only when a proxy is stored and its remote process is still alive; a dead binder counts
     * as disconnected even before onServiceDisconnected runs.
     */
    public final boolean isConnected() {
        return service != null && service.asBinder().isBinderAlive();
    }

    public final boolean bindAccountService(Context context) {
        if (context == null){
            throw new IllegalArgumentException("Are you kidding me ? bindVRAccountService(), context is null");
        }
        Logger.info("bindVRAccountService");
        Intent intent = new Intent();
        final String packageName = CommonUtils.getPackageNameForPlatform(context);
        intent.setComponent(new ComponentName(packageName, "com.mi.dlabs.vr.appsdkservice.AppSdkService"));
        intent.setAction(IVRAccountService.class.getName());
        // Read from AppSdkClient, so init2 must have stored appId and context first; otherwise
        // these extras are null and empty.
        intent.putExtra("EXTRA_APP_ID", AppSdkClient.getInstance().getAppId());
        intent.putExtra("EXTRA_APP_PACKAGE_NAME", AppSdkClient.getInstance().getPackageName());

        // This singleton outlives any caller, so the binding is held by the application context.
        Context appContext = context.getApplicationContext();
        Context bindContext = appContext != null ? appContext : context;
        // Returns whether the bind request was accepted, not whether the service is connected.
        boolean result = bindContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        return result;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        Logger.info("account onServiceConnected, service " + (binder != null ? "not null" : "null"));
        if (binder != null) {
            try {
                Logger.info("VRAccountClient onServiceConnected get IBinder");
                service = IVRAccountService.Stub.asInterface(binder);
                ServiceDeathRecipient recipient = new ServiceDeathRecipient(0);
                // Lets ServiceDeathRecipient notify the app's listener if the service process
                // dies. A failure here is logged, and the stored proxy is kept.
                service.asBinder().linkToDeath(recipient, 0);
            } catch (Exception e) {
                Logger.error("VRAccountClient onServiceConnected", e);
            }
        } else {
            Logger.warn("VRAccountClient onServiceConnected IBinder is null");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Logger.info("account onServiceDisconnected");
        service = null;
    }
}
