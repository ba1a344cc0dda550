/*
 * Reacts when a bound platform service process dies. Only the account type notifies the listener
 * registered on AppSdkClient and records a death statistic; other types are just logged.
 */
package com.mi.dlabs.vr.client;

import android.os.IBinder;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;

public final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    // 0: account service, 1: pay service, 2: statistic service
    private int type;

    public ServiceDeathRecipient(int type) {
        this.type = type;
    }

    @Override
    public final void binderDied() {
        Logger.info("VRService has died, type=" + type);

        switch (type) {
            case 0:
                if (AppSdkClient.getInstance().getAppSdkListener() != null) {
                    AppSdkClient.getInstance().getAppSdkListener().onAppSdkServiceDied();
                }
                // Recorded even when no listener is set.
                CommonUtils.recordStatistic(AppSdkClient.getInstance().getContext(), "category_stat_app_sdk_client_count", "key_app_sdk_client_service_death");
                break;
            default:
                break;
        }
    }
}
