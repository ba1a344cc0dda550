package com.mi.dlabs.vr.appsdkservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mi.dlabs.vr.appsdkservice.impl.AccountServiceImpl;
import com.mi.dlabs.vr.appsdkservice.impl.PayServiceImpl;
import com.mi.dlabs.vr.appsdkservice.impl.StatisticServiceImpl;

/**
 * Service that apps bind to reach the account, pay and statistic interfaces; the action of the
 * bind intent names the interface wanted.
 */
public class AppSdkService extends Service {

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
