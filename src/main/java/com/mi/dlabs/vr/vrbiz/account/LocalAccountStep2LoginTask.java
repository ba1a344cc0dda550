/*
 * Completes the second step of a local account login in the background, with the same outcome
 * handling as the first step. It waits on a pending step-two future, saves the AccountInfo on
 * success and reports to an optional LocalLoginListener. A null result or an interrupted wait
 * yields the server-error text. Failures wrapped in ExecutionException are passed to the future's
 * a(...), so each exception type it throws selects a listener call. There are no captcha-required,
 * notification or step-two branches here, and a rejected second-step code gets its own message.
 */
package com.mi.dlabs.vr.vrbiz.account;

import android.content.Context;
import android.os.RemoteException;

import com.mi.dlabs.base.task.BackgroundTask;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * One instance serves one attempt; the fields are fixed in the constructor and read only by
 * doInBackground.
 */
final class LocalAccountStep2LoginTask extends BackgroundTask {
    private Context context;
    /**
     * Pending step-two login: get() yields the AccountInfo, and a(...) is handed the
     * ExecutionException when the login fails.
     */
    private com.xiaomi.passport.d.b_2.i localStep2Future;
    private VRAccountManager accountManager;
    /**
     * Nullable; calls to it are skipped when it is null, but the account is still saved on
     * success.
     */
    private VRAccountManager.LocalLoginListener callback;

    LocalAccountStep2LoginTask(VRAccountManager vraccountmanager, com.xiaomi.passport.d.b_2.i logintask, Context context1, VRAccountManager.LocalLoginListener localloginlistener)
    {
        accountManager = vraccountmanager;
        localStep2Future = logintask;
        context = context1;
        callback = localloginlistener;
    }

    /**
     * The argument is unused; exactly one of the success, null-result or failure paths runs.
     */
    @Override
    public final void doInBackground(Object obj)
    {
        ExecutionException executionException = null;
        AccountInfo accountInfo = null;
        try {
            accountInfo = (AccountInfo) localStep2Future.get();
        } catch (InterruptedException interruptedException) {
            Logger.error((new StringBuilder("VRAccountManager async login local account step 2 - future get exception")).toString(), interruptedException);
            // Treated like a null result, so the server-error text is sent below.
            accountInfo = null;
        } catch (ExecutionException e) {
            executionException = e;
        }
        if (executionException == null) {
            if (accountInfo != null) {
                Logger.info((new StringBuilder("VRAccountManager async login local account step 2 - successful")).toString());
                // The account is stored whether or not a listener was supplied.
                VRAccountManager.saveLocalAccount(accountManager, accountInfo, context);
                if (callback != null) {
                    // Success is signalled through onCanceled, as in the first login step.
                    callback.onCanceled();
                }
            } else {
                Logger.info((new StringBuilder("VRAccountManager async login local account step 2 - account info null")).toString());
                if (callback != null) {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_server_error_text));
                }
            }
        } else {
            try {
                // lets the catch clauses below accept the exceptions rethrown from the execution failure
                if (false) { throw (InvalidCredentialException) null;}
                if (false) { throw (InvalidResponseException) null;}
                if (false) { throw (IOException) null;}
                if (false) { throw (InvalidUserNameException) null;}
                if (false) { throw (AccessDeniedException) null;}
                if (false) { throw (IllegalDeviceException) null;}
                if (false) { throw (RemoteException) null;}
                if (false) { throw (InvalidStep2codeException) null;}
                // Should a(...) return normally, no branch runs and the method ends at the final
                // return without telling the listener.
                localStep2Future.a(executionException);
            } catch (InvalidCredentialException invalidcredentialexception)
            {
                // With a captcha URL, the URL goes to onFailure and is followed by the captcha
                // prompt. With no URL, the credential is reported as a wrong password.
                if (invalidcredentialexception.getCaptchaUrl() != null)
                {
                    Logger.info((new StringBuilder("VRAccountManager async login local account step 2 - InvalidCredentialException need captcha")).toString());
                    if (callback != null)
                    {
                        callback.onFailure(invalidcredentialexception.getCaptchaUrl());
                        callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_input_captcha_text));
                    }
                } else
                {
                    Logger.info((new StringBuilder("VRAccountManager async login local account step 2 - InvalidCredentialException need captcha - url null")).toString());
                    if (callback != null)
                    {
                        callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_password_error_text));
                        return;
                    }
                }
            } catch (InvalidResponseException invalidresponseexception)
            {
                // Each following branch logs with the stack trace and sends a fixed string
                // resource. The mapping matches the first login step, so both steps show the same
                // text for the same error.
                Logger.error((new StringBuilder("VRAccountManager async login local account step 2 - InvalidResponseException")).toString(), invalidresponseexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_server_error_text));
                    return;
                }
            } catch (IOException ioexception)
            {
                Logger.error((new StringBuilder("VRAccountManager async login local account step 2 - IOException")).toString(), ioexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_network_error_text));
                    return;
                }
            } catch (InvalidUserNameException invalidusernameexception)
            {
                Logger.error((new StringBuilder("VRAccountManager async login local account step 2 - InvalidUserNameException")).toString(), invalidusernameexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_invalid_account_text));
                    return;
                }
            } catch (AccessDeniedException accessdeniedexception)
            {
                Logger.error((new StringBuilder("VRAccountManager async login local account step 2 - AccessDeniedException")).toString(), accessdeniedexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_server_refuse_text));
                    return;
                }
            } catch (IllegalDeviceException illegaldeviceexception)
            {
                Logger.error((new StringBuilder("VRAccountManager async login local account step 2 - IllegalDeviceException")).toString(), illegaldeviceexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_device_id_error_text));
                    return;
                }
            } catch (RemoteException remoteexception)
            {
                Logger.error((new StringBuilder("VRAccountManager async login local account step 2 - RemoteException")).toString(), remoteexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_remote_error_text));
                    return;
                }
            } catch (InvalidStep2codeException invalidstep2codeexception)
            {
                // Specific to this step: a rejected second-step code shows the dynamic-token error
                // text.
                Logger.error((new StringBuilder("VRAccountManager async login local account step 2 - InvalidStep2codeException")).toString(), invalidstep2codeexception);
                if (callback != null)
                {
                    callback.onSecurityVerify(VRAccountManager.getAppContext().getResources().getString(R.string.login_dynamic_token_error));
                }
                return;
            }
            return;
        }
    }
}
