/*
 * Process-wide holder of the binding to the platform's pay service. bindPayService sends an
 * explicit intent with the pay service action, plus the app id and package from AppSdkClient.
 * onServiceConnected stores the proxy in a volatile field and links a death recipient of type 1,
 * and onServiceDisconnected clears it. createPayOrderInfo2 and PayOrderThread poll isConnected.
 */
package com.mi.dlabs.vr.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.appsdkservice.IVRPayService;
import com.mi.dlabs.component.log.Logger;

public final class PayServiceConnection implements ServiceConnection {

    private static PayServiceConnection instance = new PayServiceConnection();
    private volatile IVRPayService service;

    public static PayServiceConnection getInstance() {
        return instance;
    }

    public final IVRPayService getService() {
        return service;
    }

    private PayServiceConnection() {
    }

    /**
     * A stored proxy whose remote process has died reports false even before onServiceDisconnected
     * runs.
     */
    public final boolean isConnected() {
        return service != null && service.asBinder().isBinderAlive();
    }

    public final boolean bindPayService(Context context) {
        if (context == null){
            throw new IllegalArgumentException("Are you kidding me ? bindVRPayService(), context is null");
        }
        Logger.info("pay bindVRPayService");
        Intent intent = new Intent();
        final String packageName = CommonUtils.getPackageNameForPlatform(context);
        intent.setComponent(new ComponentName(packageName, "com.mi.dlabs.vr.appsdkservice.AppSdkService"));
        intent.setAction(IVRPayService.class.getName());
        intent.putExtra("EXTRA_APP_ID", AppSdkClient.getInstance().getAppId());
        intent.putExtra("EXTRA_APP_PACKAGE_NAME", AppSdkClient.getInstance().getPackageName());

        // This singleton outlives any caller, so the binding is held by the application context.
        Context appContext = context.getApplicationContext();
        Context bindContext = appContext != null ? appContext : context;
        // True means the request was accepted; the proxy is set later, asynchronously, in
        // onServiceConnected.
        boolean result = bindContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        return result;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        Logger.info("pay onServiceConnected, service " + (binder != null ? "not null" : "null"));
        if (binder != null) {
            try {
                Logger.info("VRPayClient onServiceConnected get IBinder");
                service = IVRPayService.Stub.asInterface(binder);
                // With type 1, ServiceDeathRecipient only logs this death, with no listener call
                // or statistic.
                ServiceDeathRecipient recipient = new ServiceDeathRecipient(1);
                service.asBinder().linkToDeath(recipient, 0);
            } catch (Exception e) {
                Logger.error("VRPayClient onServiceConnected", e);
            }
        } else {
            Logger.warn("VRPayClient onServiceConnected IBinder is null");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Logger.info("pay onServiceDisconnected");
        // Clearing the field makes isConnected false, which sends later pay requests to the rebind
        // fallback.
        service = null;
    }
}
