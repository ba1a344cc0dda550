/*
 * Process-wide holder of the binding to the platform's statistic service, which init2 binds after
 * the account service. It builds the same explicit intent as the other connections but with the
 * statistic action. Once connected it keeps the proxy and links a type 2 death recipient, which
 * only logs.
 */
package com.mi.dlabs.vr.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.appsdkservice.IVRStatisticService;
import com.mi.dlabs.component.log.Logger;

public final class StatisticServiceConnection implements ServiceConnection {

    private static StatisticServiceConnection instance = new StatisticServiceConnection();
    private IVRStatisticService service;

    public static StatisticServiceConnection getInstance() {
        return instance;
    }

    private StatisticServiceConnection() {
    }

    public final boolean bindStatisticService(Context context) {
        if (context == null){
            throw new IllegalArgumentException("Are you kidding me ? bindVRPayService(), context is null");
        }
        Intent intent = new Intent();
        final String packageName = CommonUtils.getPackageNameForPlatform(context);
        intent.setComponent(new ComponentName(packageName, "com.mi.dlabs.vr.appsdkservice.AppSdkService"));
        intent.setAction(IVRStatisticService.class.getName());
        intent.putExtra("EXTRA_APP_ID", AppSdkClient.getInstance().getAppId());
        intent.putExtra("EXTRA_APP_PACKAGE_NAME", AppSdkClient.getInstance().getPackageName());
        // This singleton outlives any caller, so the binding is held by the application context.
        Context appContext = context.getApplicationContext();
        Context bindContext = appContext != null ? appContext : context;
        // Returns only whether the bind request was accepted; init2 does not use this result.
        return bindContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder != null) {
            try {
                Logger.warn("VRStatisticClient onServiceConnected get IBinder");
                service = IVRStatisticService.Stub.asInterface(binder);
                ServiceDeathRecipient recipient = new ServiceDeathRecipient(2);
                // A failure to link is logged, and the proxy stays stored.
                service.asBinder().linkToDeath(recipient, 0);
            } catch (Exception e) {
                Logger.error("VRStatisticClient onServiceConnected", e);
            }
        } else {
            Logger.warn("VRStatisticClient onServiceConnected IBinder is null");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Cleared when the service disconnects; nothing here rebinds.
        service = null;
    }
}
