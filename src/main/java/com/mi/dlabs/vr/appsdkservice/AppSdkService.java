package com.mi.dlabs.vr.appsdkservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mi.dlabs.vr.appsdkservice.impl.AccountServiceImpl;
import com.mi.dlabs.vr.appsdkservice.impl.PayServiceImpl;
import com.mi.dlabs.vr.appsdkservice.impl.StatisticServiceImpl;
import com.mi.dlabs.vr.appsdkservice.manager.VRPayManager;

/**
 * Service that apps bind to reach the account, pay and statistic interfaces; the action of the
 * bind intent names the interface wanted.
 */
public class AppSdkService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // The pay screens reach VRPayManager through its OPERATION_CALL_* broadcasts while the
        // service lives.
        VRPayManager.getInstance().registerReceiver();
    }

    @Override
    public void onDestroy() {
        VRPayManager.getInstance().unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        if (IVRAccountService.class.getName().equals(action)) {
            return AccountServiceImpl.getInstance();
        } else if (IVRPayService.class.getName().equals(action)) {
            return PayServiceImpl.getInstance();
        } else if (IVRStatisticService.class.getName().equals(action)) {
            return StatisticServiceImpl.getInstance();
        }
        return null;
    }
}
