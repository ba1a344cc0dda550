/*
 * Sends one payment request to a remote VR payment service and returns the service's answer
 * Bundle. pay stores the display settings and checks installation and support, then binds and
 * blocks on lock until a connection callback fills remoteService. A ready service gets a
 * VrTipsCallback for pushed intents and tips, and sendRequest produces the result. Cleanup in
 * finally runs on every path.
 */
package com.alipay.android.vr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.alipay.android.result.ResultStatus;
import com.alipay.android.vr.exception.VrServiceException;
import com.alipay.android.vrpay.VrPayInterface;

public class VrPayTask
{

    /**
     * This object is notified when {@link #remoteService} is connected or disconnected.
     */
    final Object lock;

    /**
     * Which talks with VR payment service.
     */
    VrPayInterface remoteService;

    private Context context;

    /**
     * The bind wait in pay depends on these callbacks, which arrive on the main thread, so pay
     * must not run there.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            remoteService = VrPayInterface.VrPayInterfaceStub.asInterface(service);
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // A disconnect during binding wakes pay with a null service, so the loop binds again
            // while attempts remain.
            remoteService = null;
            synchronized (lock) {
                lock.notify();
            }
        }

    };

    public VrPayTask(Context context)
    {
        lock = new Object();
        if (context == null)
        {
            throw new IllegalArgumentException("context must not be null");
        }
        this.context = context;
    }

    /**
     * The early checks, a missing service and any thrown error all yield a Bundle with
     * resultStatus, memo and an empty result, never an exception.
     */
    public Bundle pay(Bundle pay)
    {
        VrTipsCallback vrPayCallback = null;
        try
        {

            // Defaults apply when keys are absent: pupil distance 0 and mode 2.
            VrEnvironment.setPupilDistance(pay.getFloat("pupilDistanceCM", 0));
            VrEnvironment.setMode(pay.getInt("mode", 2));

            if (!VrEnvironment.isInstalled(context))
            {
                VrTips.showTips(context, VrMessages.getMessage(ResultStatus.VRPAY_NOT_INSTALL), 2000);
                Bundle result = new Bundle();
                result.putString("resultStatus", "" + ResultStatus.VRPAY_NOT_INSTALL.getCode());
                result.putString("memo", ResultStatus.VRPAY_NOT_INSTALL.getMessage());
                result.putString("result", "");
                return result;
            }

            if (!VrEnvironment.isSupported(context))
            {
                VrTips.showTips(context, VrMessages.getMessage(ResultStatus.VRPAY_NOT_SUPPORT), 2000);
                Bundle result = new Bundle();
                result.putString("resultStatus", "" + ResultStatus.VRPAY_NOT_SUPPORT.getCode());
                result.putString("memo", ResultStatus.VRPAY_NOT_SUPPORT.getMessage());
                result.putString("result", "");
                return result;
            }

            // message key 1 is the "waiting" tip
            VrTips.showTips(context, VrMessages.getMessage(1), 3000);

            Intent intent = new Intent("com.alipay.android.app.vr.VrPayService");
            intent.setPackage("com.eg.android.AlipayGphone");

            synchronized (lock) {
                // Two attempts of up to 10000 ms each give a worst case of about 20 s. A connect
                // callback ends the loop early, and an interrupt stops it immediately.
                for(int i = 2; remoteService == null && i > 0; i-- ) {
                    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    try {
                        lock.wait(10000);
                    } catch (InterruptedException exception) {
                        break;
                    }
                }
            }

            if (null == remoteService)
            {
                throw new VrServiceException();
            }

            // A service that is bound but not ready maps to the not-logged-in status, and no
            // callback is registered.
            if (!remoteService.isReady())
            {
                VrTips.showTips(context, VrMessages.getMessage(ResultStatus.VRPAY_NOT_LOGIN), 2000);
                Bundle result = new Bundle();
                result.putString("resultStatus", "" + ResultStatus.VRPAY_NOT_LOGIN.getCode());
                result.putString("memo", ResultStatus.VRPAY_NOT_LOGIN.getMessage());
                result.putString("result", "");
                return result;
            }

            // The callback is registered before sendRequest so pushes made during the request
            // reach this app. The waiting tip closes only once the service is known to be ready.
            vrPayCallback = new VrTipsCallback(context);
            remoteService.registerCallback(vrPayCallback);
            VrTips.dismissTips();

            return remoteService.sendRequest(pay);
        }
        catch (Throwable exp)
        {
            VrLog.logError(exp);
            Bundle result = new Bundle();
            result.putString("resultStatus", "" + ResultStatus.FAILED.getCode());
            result.putString("memo", ResultStatus.FAILED.getMessage());
            result.putString("result", "");
            return result;
        }
        finally
        {
            // Skipped when no callback was registered, or when a disconnect has already cleared
            // remoteService.
            if (remoteService != null && vrPayCallback != null)
            {
                try
                {
                    remoteService.unregisterCallback(vrPayCallback);
                }
                catch (Throwable exp)
                {
                    VrLog.logError(exp);
                }
            }

            try
            {
                context.unbindService(serviceConnection);
            }
            catch (Throwable exp)
            {
                VrLog.logError(exp);
            }
            // Reset after unbinding, so the next pay call's loop, which binds only while this is
            // null, reconnects.
            remoteService = null;
            try
            {
                Intent intent = new Intent("com.alipay.android.app.vr.VrPayService");
                intent.setPackage("com.eg.android.AlipayGphone");
                context.stopService(intent);
            }
            catch (Throwable exp)
            {
                VrLog.logError(exp);
            }
        }
    }
}
