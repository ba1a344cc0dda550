/*
 * Background fallback for login when the account service is not yet bound. It rebinds through the
 * shared AccountServiceConnection, waits, then calls login once the binder is alive. If the
 * service still cannot be reached, or the login call throws, the callback gets -102 and a null
 * account.
 */
package com.mi.dlabs.vr.client;

import android.content.Context;

import com.mi.dlabs.vr.callback.LoginCallback;
import com.mi.dlabs.vr.callback.adapter.LoginCallbackAdapter;
import com.mi.dlabs.component.log.Logger;

final class AccountLoginThread extends Thread {

    private AccountServiceConnection connection;
    private Context context;
    private String appId;
    private String appKey;
    private LoginCallback callback;

    AccountLoginThread(AccountServiceConnection connection, Context context, String appId, String appKey, LoginCallback callback) {
        this.connection = connection;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.callback = callback;
    }

    @Override
    public final void run() {

        boolean isAvailable = false;
        Logger.info("account login - need bind again");
        try {
            // retry binding up to 5 times before giving up
            int tryCount = 0;
            // Each pass issues a new bind and sleeps 600 ms, so with no connection the loop waits
            // up to 5 × 600 = 3000 ms. The loop ends early once onServiceConnected stores the
            // proxy. An interrupt or a bind exception leaves the loop, but the connection is still
            // checked below.
            while (!connection.isConnected() && tryCount < 5) {
                Logger.info("account login - need bind again, try " + tryCount);
                connection.bindAccountService(context);
                Thread.sleep(600);
                ++tryCount;
            }

        } catch (Exception e) {
            Logger.error("bind account service exception", e);
        }

        try {
            if (connection.isConnected()) {
                Logger.info("account login - binded available");
                connection.getService().login(appId, appKey, new LoginCallbackAdapter(callback, appId));
                // Set only after login was handed to the service, so an exception from getService
                // or login still leads to the failure callback.
                isAvailable = true;
            }
        } catch (Exception e) {
            Logger.error("after bind, Exception when login", e);
        }

        if (!isAvailable) {
            Logger.info("account login - binded unavailable");
            if (callback != null) {
                Logger.info("account login - binded unavailable, callback listner");
                callback.loginProcessFinished(-102, null);
            }
        }

    }
}
