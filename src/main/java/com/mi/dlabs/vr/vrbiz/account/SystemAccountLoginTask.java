/*
 * Background task that asks the manager's passport account manager for a service token for
 * accountType. On ERROR_NONE it records the login through VRAccountManager.onLoginSuccess with the
 * system flag set. It then reports a success flag and an error flag to the optional
 * LoginResultCallback. An I/O failure clears success but leaves the error flag false; other
 * failures set it.
 */
package com.mi.dlabs.vr.vrbiz.account;

import android.accounts.Account;
import android.content.Context;

import com.mi.dlabs.base.task.BackgroundTask;
import com.mi.dlabs.component.log.Logger;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

final class SystemAccountLoginTask extends BackgroundTask {
    private VRAccountManager manager;
    private VRAccountManager.LoginResultCallback callback;
    private Context context;

    SystemAccountLoginTask(VRAccountManager manager, Context context, VRAccountManager.LoginResultCallback callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void doInBackground(Object nil) {
        // success starts true, and each failing branch below clears it, so it stays true only on
        // ERROR_NONE.
        boolean success = true;
        boolean isError = false;
        String token = null, security = null, account = null;

        Logger.info("VRAccountManager  async login by system account");

        // use system account
        manager.passportAccountManager.d();

        com.xiaomi.passport.servicetoken.g future = manager.passportAccountManager.a(context, VRAccountManager.accountType);
        if (future != null) {
            Logger.info("VRAccountManager  async login by system account - token future is not null");
            ServiceTokenResult result = future.a();
            Logger.info(new StringBuilder("VRAccountManager  login by system account - result: ")
                    .append(result != null ? result.toString() : "null").toString());
            if (result != null && result.d == ServiceTokenResult.b_2.ERROR_NONE) {
                // login successfully
                Account systemAccount = com.xiaomi.passport.utils.a_2.a(context);
                // With no account found, account stays null and onLoginSuccess still runs with a
                // null id.
                if (systemAccount != null) {
                    account = systemAccount.name;
                }
                token = result.b;
                security = result.c;
                Logger.info(new StringBuilder("VRAccountManager  async login by system account - successful, account id ").append(account).toString());
                manager.onLoginSuccess(account, token, security, true);
            } else {
                // Same rule as VRAccountManager.isServiceTokenError: a null result or
                // ERROR_IOERROR gives false, and any other non-ERROR_NONE code gives true.
                isError = result != null && result.d != ServiceTokenResult.b_2.ERROR_NONE
                        && result.d != ServiceTokenResult.b_2.ERROR_IOERROR;
                success = false;
            }
        } else {
            // login failed
            success = false;
            // A null future is treated as a hard error, unlike a null result, which is not.
            isError = true;
            Logger.info("VRAccountManager  async login by system account - token future is null");
        }

        // Runs after onLoginSuccess has already stored the account; on failure token and security
        // are still null.
        if (callback != null) {
            callback.onResult(success, isError, token, security);
        }
    }
}
