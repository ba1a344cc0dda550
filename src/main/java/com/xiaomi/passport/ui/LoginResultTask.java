/*
 * Handles the finished password-login future for the fragment. A successful future hands its
 * AccountInfo to addOrUpdateAccountManager. A failure is unwrapped by handleException and mapped
 * to a string resource id and, for some failures, an error type. Three outcomes leave without an
 * error message: a captcha request on first launch, a step-2 verification hand-off and a
 * notification page. Otherwise any resource id other than -1 is shown through showError, and a
 * non-null error type triggers a failure report.
 */
package com.xiaomi.passport.ui;

import android.os.RemoteException;
import android.text.TextUtils;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.account.metrics.AccountSdkManager;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.async.AsyncTasks.LoginAsyncTask;
import com.xiaomi.passport.async.AsyncTasks.LoginFuture;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

final class LoginResultTask extends LoginAsyncTask {
    private LoginBaseFragment fragment;
    private String userName;

    LoginResultTask(LoginBaseFragment fragment, String userName) {
        this.fragment = fragment;
        this.userName = userName;
    }

    @Override
    protected final void onFutureDone(LoginFuture loginFuture) {
        // The value -1 means no message. The default unknown-error text remains after an
        // interruption or a RemoteException; neither sets an error type, so no failure is
        // reported.
        int resId = R.string.passport_error_unknown;
        String errorType = null;
        this.fragment.dismissProgressDialog();
        try {
            this.fragment.addOrUpdateAccountManager((AccountInfo) loginFuture.get());
            resId = -1;
        } catch (InterruptedException e) {
            AccountLogger.logError("LoginBaseFragment", "interrupted", e);
        } catch (ExecutionException e2) {
            try {
                // If handleException returns without throwing, resId becomes -1 and no message is
                // shown.
                loginFuture.handleException(e2);
                resId = -1;
            } catch (IOException e3) {
                AccountLogger.logError("LoginBaseFragment", "network error", e3);
                errorType = "network_error";
                resId = R.string.passport_error_network;
            } catch (NeedCaptchaException e4) {
                AccountLogger.logInfo("LoginBaseFragment", "need captcha");
                // On first launch the captcha is only loaded, with no wrong-captcha message and no
                // failure report. Later attempts also show the message and report captcha_error.
                if (this.fragment.firstLaunch) {
                    this.fragment.updateCaptchaState(false);
                    this.fragment.loadCaptcha(e4.getCaptchaUrl());
                    return;
                }
                errorType = "captcha_error";
                this.fragment.loadCaptcha(e4.getCaptchaUrl());
                resId = R.string.passport_wrong_captcha;
            } catch (InvalidUserNameException e5) {
                AccountLogger.logError("LoginBaseFragment", "nonExist user name", e5);
                // Shows a user-name message but leaves errorType null, so this failure is not
                // reported.
                resId = R.string.passport_error_user_name;
            } catch (InvalidResponseException e6) {
                AccountLogger.logError("LoginBaseFragment", "invalid response", e6);
                errorType = "server_error";
                resId = R.string.passport_error_server;
            } catch (AccessDeniedException e7) {
                AccountLogger.logError("LoginBaseFragment", "access denied", e7);
                errorType = "access_denied";
                resId = R.string.passport_access_denied;
            } catch (InvalidCredentialException e8) {
                AccountLogger.logError("LoginBaseFragment", "wrong password", e8);
                errorType = "password_error";
                // A wrong password may come with a captcha URL. When it is non-empty the captcha
                // is reloaded as well; then bad-authentication is shown and password_error is
                // reported.
                if (!TextUtils.isEmpty(e8.getCaptchaUrl())) {
                    this.fragment.updateCaptchaState(false);
                    this.fragment.loadCaptcha(e8.getCaptchaUrl());
                }
                resId = R.string.passport_bad_authentication;
            } catch (NeedVerificationException e9) {
                AccountLogger.logError("LoginBaseFragment", "need step2 login", e9);
                // Hands off to second-step verification with the typed user name. The return skips
                // the message and report steps, but the finally block still runs.
                this.fragment.goToStep2(e9.getUserId(), this.userName, e9.getMetaLoginData(), e9.getStep1Token());
                return;
            } catch (NeedNotificationException e10) {
                AccountLogger.logError("LoginBaseFragment", "need notification", e10);
                this.fragment.startNotificationPage(e10.getNotificationUrl(), this.userName);
                return;
            } catch (IllegalDeviceException e11) {
                AccountLogger.logError("LoginBaseFragment", "illegal device id ", e11);
                errorType = "illegal_device_id";
                resId = R.string.passport_error_device_id;
            } catch (RemoteException e12) {
                AccountLogger.logError("LoginBaseFragment", "remote exception", e12);
            }
        } finally {
            // Runs on every path, including the early returns, so the progress dialog is dismissed
            // however the login ends.
            this.fragment.dismissProgressDialog();
        }
        if (resId != -1) {
            this.fragment.showError(this.fragment.getString(resId));
        }
        // Example: an IOException sets network_error and the network message, so both showError
        // and reportFailure run. An InvalidUserNameException only shows its message.
        if (errorType != null) {
            AccountSdkManager.getInstance().reportFailure();
        }
    }
}
