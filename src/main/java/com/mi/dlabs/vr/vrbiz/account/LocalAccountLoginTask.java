/*
 * Finishes a local account login in the background. It blocks on a pending login future and stores
 * the resulting AccountInfo through VRAccountManager.saveLocalAccount. It then reports the outcome
 * to an optional LocalLoginListener. A successful login ends in onCanceled, and a null result or
 * an interrupted wait ends in the server-error text. A failure wrapped in ExecutionException is
 * handed back to the future's a(...), so each checked exception it throws can be turned into its
 * own listener call and string resource.
 */
package com.mi.dlabs.vr.vrbiz.account;

import android.content.Context;
import android.os.RemoteException;

import com.mi.dlabs.base.task.BackgroundTask;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Holds the state for one login attempt; every field is set once in the constructor and only read
 * by doInBackground.
 */
final class LocalAccountLoginTask extends BackgroundTask {
    private Context context;
    /**
     * Pending login: get() blocks until it yields the AccountInfo or fails with
     * ExecutionException, and a(...) is given that failure back.
     */
    private com.xiaomi.passport.d.b_2.g localAccountFuture;
    private VRAccountManager accountManager;
    /**
     * May be null; every listener call below is guarded, while logging and saving the account
     * still happen without it.
     */
    private VRAccountManager.LocalLoginListener callback;

    LocalAccountLoginTask(VRAccountManager vraccountmanager, com.xiaomi.passport.d.b_2.g loginfuture, Context context1, VRAccountManager.LocalLoginListener localloginlistener)
    {
        accountManager = vraccountmanager;
        localAccountFuture = loginfuture;
        context = context1;
        callback = localloginlistener;
    }

    /**
     * The argument is unused. Exactly one of three paths runs (success, null result, or execution
     * failure), and each path makes at most two listener calls.
     */
    @Override
    public final void doInBackground(Object obj)
    {
        // Declared outside the try so the failure can be examined after the wait; it stays null
        // when get() returned or was interrupted.
        ExecutionException executionException = null;
        AccountInfo accountInfo = null;
        try {
            accountInfo = (AccountInfo) localAccountFuture.get();
        } catch (InterruptedException interruptedException) {
            Logger.error((new StringBuilder("VRAccountManager async login local account - future get exception")).toString(), interruptedException);
            // An interrupted wait falls into the null-result branch below, so the listener gets
            // the server-error text rather than nothing.
            accountInfo = null;
        } catch (ExecutionException e) {
            executionException = e;
        }
        if (executionException == null) {
            if (accountInfo != null) {
                Logger.info((new StringBuilder("VRAccountManager  async login by local account - successful")).toString());
                // The account is saved before the listener is told, and it is saved even when no
                // listener was supplied.
                VRAccountManager.saveLocalAccount(accountManager, accountInfo, context);
                if (callback != null) {
                    // Success is reported through onCanceled; no other listener method is called
                    // on this path.
                    callback.onCanceled();
                }
            } else {
                Logger.info((new StringBuilder("VRAccountManager  async login by local account - failed, account info is null")).toString());
                if (callback != null) {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_server_error_text));
                }
            }
        } else {
            try {
                // lets the catch clauses below accept the exceptions rethrown from the execution failure
                if (false) { throw (InvalidCredentialException) null;}
                if (false) { throw (NeedCaptchaException) null;}
                if (false) { throw (NeedNotificationException) null;}
                if (false) { throw (NeedVerificationException) null;}
                if (false) { throw (InvalidResponseException) null;}
                if (false) { throw (IOException) null;}
                if (false) { throw (InvalidUserNameException) null;}
                if (false) { throw (AccessDeniedException) null;}
                if (false) { throw (IllegalDeviceException) null;}
                if (false) { throw (RemoteException) null;}
                // If a(...) returns without throwing, no catch runs and the method ends at the
                // final return without calling the listener.
                localAccountFuture.a(executionException);
            } catch (InvalidCredentialException invalidcredentialexception)
            {
                // This exception type has two outcomes. With a captcha URL, the listener gets the
                // URL and a captcha prompt. Without one, the failure is reported as a wrong
                // password.
                if (invalidcredentialexception.getCaptchaUrl() != null)
                {
                    Logger.info((new StringBuilder("VRAccountManager  async login by local account - InvalidCredentialException need captcha")).toString());
                    if (callback != null)
                    {
                        // The captcha URL travels through onFailure and is followed by the captcha
                        // prompt text.
                        callback.onFailure(invalidcredentialexception.getCaptchaUrl());
                        callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_input_captcha_text));
                    }
                } else
                {
                    Logger.info((new StringBuilder("VRAccountManager  async login by local account - InvalidCredentialException need captcha - captcha url is null")).toString());
                    if (callback != null)
                    {
                        callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_password_error_text));
                        return;
                    }
                }
            } catch (NeedCaptchaException needcaptchaexception)
            {
                Logger.info((new StringBuilder("VRAccountManager  async login by local account - NeedCaptchaException need captcha")).toString());
                if (callback != null)
                {
                    callback.onFailure(needcaptchaexception.getCaptchaUrl());
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_input_captcha_text));
                    return;
                }
            } catch (NeedNotificationException neednotificationexception)
            {
                Logger.info((new StringBuilder("VRAccountManager  async login by local account - NeedNotificationException need notification")).toString());
                if (callback != null)
                {
                    // The notification URL is passed to onCaptchaRequired, and the notification
                    // text follows it.
                    callback.onCaptchaRequired(neednotificationexception.getNotificationUrl());
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_need_notification_text));
                    return;
                }
            } catch (NeedVerificationException needverificationexception)
            {
                Logger.info((new StringBuilder("VRAccountManager  async login by local account - NeedVerificationException need step2")).toString());
                if (callback != null)
                {
                    // Unlike the other branches, no onSecurityVerify message is sent here; the
                    // meta login data, the first-step token and the user id go out together in one
                    // onStep2Required call.
                    MetaLoginData metalogindata = needverificationexception.getMetaLoginData();
                    String step1Token = needverificationexception.getStep1Token();
                    String userId = needverificationexception.getUserId();
                    callback.onStep2Required(metalogindata, step1Token, userId);
                    return;
                }
            } catch (InvalidResponseException invalidresponseexception)
            {
                // Each of the remaining branches logs the exception with its stack trace and sends
                // one string resource. InvalidResponse maps to server error, IOException to
                // network error, InvalidUserName to invalid account, AccessDenied to server
                // refused, IllegalDevice to device-id error, and RemoteException to remote error.
                Logger.error((new StringBuilder("VRAccountManager async login local account - InvalidResponseException")).toString(), invalidresponseexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_server_error_text));
                    return;
                }
            } catch (IOException ioexception)
            {
                Logger.error((new StringBuilder("VRAccountManager async login local account - IOException")).toString(), ioexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_network_error_text));
                    return;
                }
            } catch (InvalidUserNameException invalidusernameexception)
            {
                Logger.error((new StringBuilder("VRAccountManager async login local account - InvalidUserNameException")).toString(), invalidusernameexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_invalid_account_text));
                    return;
                }
            } catch (AccessDeniedException accessdeniedexception)
            {
                Logger.error((new StringBuilder("VRAccountManager async login local account - AccessDeniedException")).toString(), accessdeniedexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_server_refuse_text));
                    return;
                }
            } catch (IllegalDeviceException illegaldeviceexception)
            {
                Logger.error((new StringBuilder("VRAccountManager async login local account - IllegalDeviceException")).toString(), illegaldeviceexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_device_id_error_text));
                    return;
                }
            } catch (RemoteException remoteexception)
            {
                Logger.error((new StringBuilder("VRAccountManager async login local account - RemoteException")).toString(), remoteexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_remote_error_text));
                }
            }
            // Every failure branch ends here; the returns inside the catch blocks only reach the
            // same end sooner.
            return;
        }
    }
}
