/*
 * Handles the outcome of the quick (password) login task. It turns each failure into either a
 * follow-up screen or a message. The progress indicator is dismissed first. The future is then
 * read, and on success the account is handed to the fragment. On failure, throwCause rethrows the
 * real cause, and each exception type picks a string resource or a next step: showing a captcha,
 * step-2 verification, or a notification page. Whichever way the method exits, the finally block
 * clears the fragment's login future. An error text is shown only when messageResId still holds a
 * resource id and not the -1 sentinel.
 */
package com.xiaomi.passport.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.c;
import com.xiaomi.passport.ipc.task.LoginAsyncTask;
import com.xiaomi.passport.ipc.task.LoginFuture;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLException;

final class QuickLoginCallback extends LoginAsyncTask {
    private QuickLoginFragment fragment;
    /**
     * Passed on to the sign-in screen opened when the server asks for a notification.
     */
    private String sourceUrl;

    QuickLoginCallback(QuickLoginFragment fragment, String sourceUrl) {
        this.fragment = fragment;
        this.sourceUrl = sourceUrl;
    }

    @Override
    protected void onLoginResult(LoginFuture future) {
        // The default covers the InterruptedException path, which sets no message of its own and
        // so ends up showing the unknown error.
        int messageResId = R.string.passport_error_unknown;
        // Called before anything else so the progress indicator is gone on every path, including
        // the early returns.
        fragment.dismissProgress();
        try {
            AccountInfo accountInfo = (AccountInfo) future.get();
            fragment.onLoginSuccess(accountInfo);
            // -1 marks "nothing to show". It is checked at the end of the method.
            messageResId = -1;
        } catch (InterruptedException e) {
            c.d("QuickLoginFragment", "interrupted", e);
        } catch (ExecutionException e) {
            try {
                // rethrows the cause of the failed login as its own exception type
                future.throwCause(e);
                messageResId = -1;
            } catch (SSLException e1) {
                c.d("QuickLoginFragment", "network error", e1);
                messageResId = R.string.passport_error_ssl_hand_shake;
            } catch (IOException e7) {
                c.d("QuickLoginFragment", "network error", e7);
                messageResId = R.string.passport_error_network;
            } catch (NeedCaptchaException e4) {
                c.j("QuickLoginFragment", "need captcha");
                // If the captcha is already visible, this request included a captcha answer and
                // the server rejected it. A new captcha is loaded and the wrong-captcha message is
                // shown.
                if (fragment.captchaLayout.getVisibility() == View.VISIBLE) {
                    fragment.showCaptcha(e4.getCaptchaUrl());
                    messageResId = R.string.passport_wrong_captcha;
                } else {
                    // This is the first time a captcha is needed, so it is only displayed and no
                    // error is shown.
                    fragment.showCaptcha(e4.getCaptchaUrl());
                    return;
                }
            } catch (InvalidUserNameException e11) {
                c.d("QuickLoginFragment", "nonExist user name", e11);
                messageResId = R.string.passport_error_user_name;
            } catch (InvalidResponseException e9) {
                c.d("QuickLoginFragment", "invalid response", e9);
                messageResId = R.string.passport_error_server;
            } catch (AccessDeniedException e12) {
                c.d("QuickLoginFragment", "access denied", e12);
                messageResId = R.string.passport_access_denied;
            } catch (InvalidCredentialException e8) {
                c.d("QuickLoginFragment", "wrong password", e8);
                // A wrong password can come with a captcha URL, and that captcha is shown next to
                // the error.
                fragment.showCaptcha(e8.getCaptchaUrl());
                messageResId = R.string.passport_bad_authentication;
            } catch (NeedVerificationException e5) {
                c.d("QuickLoginFragment", "need step2 login", e5);
                // When step 2 is skipped, success is reported directly to the account
                // authenticator with the account name and a true result. The change is broadcast,
                // RESULT_OK is set, and the page is closed.
                if (fragment.skipStep2Login) {
                    Bundle result = new Bundle();
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, fragment.account.name);
                    result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
                    fragment.setAuthenticatorResult(result);
                    AppUtils.notifyAccountChanged(fragment.getActivity(), 2);
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                    fragment.finishPage();
                    return;
                }
                // The step-1 token and meta data are stored on the fragment before the step-2
                // screen is shown.
                fragment.step1Token = e5.getStep1Token();
                fragment.metaLoginData = e5.getMetaLoginData();
                fragment.showStep2Login();
                return;
            } catch (NeedNotificationException e6) {
                c.d("QuickLoginFragment", "need notification", e6);
                // Opens a sign-in page for the server's notification URL. The caller's
                // authenticator response is forwarded from the activity intent, so the final
                // result can still reach that caller.
                Intent i = CommonUtils.buildSignInIntent(fragment.getActivity(), e6.getNotificationUrl(), sourceUrl,
                        true, fragment.getActivity().getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
                // The result comes back to the fragment with request code 2.
                fragment.startActivityForResult(i, 2);
                return;
            } catch (IllegalDeviceException e10) {
                c.d("QuickLoginFragment", "illegal device id ", e10);
                messageResId = R.string.passport_error_device_id;
            } catch (RemoteException e3) {
                c.d("QuickLoginFragment", "remote exception", e3);
                messageResId = R.string.passport_error_unknown;
            }
        } finally {
            // The future is cleared even on the early returns above.
            fragment.setLoginFuture(null);
        }
        if (messageResId != -1) {
            fragment.showErrorMessage(fragment.getString(messageResId));
        }
    }
}
