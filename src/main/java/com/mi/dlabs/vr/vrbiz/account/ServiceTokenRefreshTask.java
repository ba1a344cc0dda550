/*
 * Refreshes the stored service token in the background: it invalidates the current token with the
 * passport library, requests a new one, and hands the result to an optional TokenResultCallback.
 * Work proceeds only while the identifier given at construction still equals
 * accountManager.getToken() and the manager holds account info. Each later step can end the
 * attempt with a null token: the invalidation future, its result code, the new-token future and
 * its success check, and the account-name match. Only when all of them pass are the new token and
 * security written back through VRAccountManager.updateServiceToken.
 */
package com.mi.dlabs.vr.vrbiz.account;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.mi.dlabs.base.task.BackgroundTask;
import com.mi.dlabs.component.log.Logger;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

final class ServiceTokenRefreshTask extends BackgroundTask
{
    private Context context;
    /**
     * Only compared with getToken() at run time; a mismatch is treated as an account change since
     * the task was created.
     */
    private String serviceToken;
    private VRAccountManager accountManager;
    private VRAccountManager.TokenResultCallback callback;

    ServiceTokenRefreshTask(VRAccountManager vraccountmanager, String s, Context context1, VRAccountManager.TokenResultCallback tokenresultcallback)
    {
        accountManager = vraccountmanager;
        serviceToken = s;
        context = context1;
        callback = tokenresultcallback;
    }

    @Override
    public final void doInBackground(Object obj)
    {
        String newSecurity = null;
        Logger.debug("VRAccountManager  async refresh service token");
        // Stays false unless every check passes; newServiceToken and newSecurity are null on every
        // failure path.
        boolean success = false;
        String currentAccountId = accountManager.getToken();
        String newServiceToken;
        // Example: a task built with "123" while getToken() now returns "456" logs an account
        // change, and the callback gets (false, null, null).
        if (!TextUtils.isEmpty(serviceToken) && !TextUtils.isEmpty(currentAccountId) && serviceToken.equals(currentAccountId))
        {
            if (accountManager.accountInfo == null)
            {
                Logger.debug("VRAccountManager  async refresh service token - current account is null");
                newServiceToken = null;
            } else
            {
                // The mode is picked before any token call: d() runs when getIsUseSystem() is
                // true, and e() otherwise.
                if (accountManager.accountInfo.getIsUseSystem())
                {
                    Logger.debug("VRAccountManager  async refresh service token - use system");
                    accountManager.passportAccountManager.d();
                } else
                {
                    Logger.debug("VRAccountManager  async refresh service token - use local");
                    accountManager.passportAccountManager.e();
                }
                // Built from the stored token and security, so the invalidation targets exactly
                // the token currently held.
                ServiceTokenResult invalidTokenResult = new ServiceTokenResult.a_2(VRAccountManager.accountType).a(accountManager.accountInfo.getServiceToken())
                        .b(accountManager.accountInfo.getSecurity()).a();
                Logger.debug("VRAccountManager  async refresh service token - invalidTokenResult code: " + invalidTokenResult.d);
                com.xiaomi.passport.servicetoken.g invalidateTokenFuture = accountManager.passportAccountManager.a(context, invalidTokenResult);
                if (invalidateTokenFuture == null)
                {
                    Logger.debug("VRAccountManager  async refresh service token - invalidateTokenFuture is null");
                    newServiceToken = null;
                } else
                {
                    ServiceTokenResult invalidateResult = invalidateTokenFuture.a();
                    // A new token is requested only after invalidation reports ERROR_NONE; a null
                    // result or any other code stops here.
                    if (invalidateResult != null && invalidateResult.d == ServiceTokenResult.b_2.ERROR_NONE)
                    {
                        com.xiaomi.passport.servicetoken.g tokenFuture = accountManager.passportAccountManager.a(context, VRAccountManager.accountType);
                        if (tokenFuture == null)
                        {
                            Logger.debug("VRAccountManager  async refresh service token - tokenFuture is null");
                            newServiceToken = null;
                        } else
                        {
                            ServiceTokenResult servicetokenresult = tokenFuture.a();
                            // isServiceTokenSuccess decides acceptance; a rejected result is
                            // logged as text, or as "null" when missing.
                            if (!VRAccountManager.isServiceTokenSuccess(servicetokenresult))
                            {
                                Logger.debug((new StringBuilder("VRAccountManager  async refresh service token - not successfully: "))
                                        .append(servicetokenresult != null ? servicetokenresult.toString() : "null").toString());
                                newServiceToken = null;
                            } else
                            {
                                Account account = com.xiaomi.passport.utils.a_2.a(context);
                                String accountName;
                                if (account != null)
                                {
                                    accountName = account.name;
                                } else
                                {
                                    accountName = null;
                                }
                                // Guards against storing a token for another account: the name of
                                // the Account returned for the context must equal the identifier
                                // from getToken().
                                if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(currentAccountId) && accountName.equals(currentAccountId))
                                {
                                    success = true;
                                    // Fields b and c become the new token and security, and they
                                    // are stored via updateServiceToken before the callback hears
                                    // of them.
                                    newServiceToken = servicetokenresult.b;
                                    newSecurity = servicetokenresult.c;
                                    Logger.info((new StringBuilder("VRAccountManager  async refresh service token - successful, account id ")).append(currentAccountId).toString());
                                    VRAccountManager.updateServiceToken(accountManager, newServiceToken, newSecurity);
                                } else
                                {
                                    Logger.debug("VRAccountManager  async refresh service token - not the same account");
                                    newServiceToken = null;
                                }
                            }
                        }
                    } else
                    {
                        Logger.debug((new StringBuilder("VRAccountManager  async refresh service token - invalidateResult error: "))
                                .append(invalidateResult != null ? invalidateResult.toString() : "null").toString());
                        newServiceToken = null;
                    }
                }
            }
        } else
        {
            Logger.debug("VRAccountManager  async refresh service token - account changed");
            newServiceToken = null;
        }
        // Reached on every path, so a supplied callback always receives exactly one result.
        if (callback != null)
        {
            callback.onTokenResult(success, newServiceToken, newSecurity);
        }
    }
}
