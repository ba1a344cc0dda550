/*
 * Handles the outcome of the step-2 (verification code) login task, in the same way as the
 * first-step callback. Progress is dismissed, and a success result is passed to the fragment's
 * onLoginSuccess. Each failure cause, rethrown by throwCause, is mapped to a string resource. The
 * finally block clears the fragment's step-2 future. Unlike the first step, no failure here leads
 * to a captcha, notification or further screen; every failure ends in an error message. There is
 * no separate SSL case, so SSL failures get the general network message.
 */
package com.xiaomi.passport.ui;

import android.os.RemoteException;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.c;
import com.xiaomi.passport.ipc.task.LoginTask;
import com.xiaomi.passport.ipc.task.Step2AsyncTask;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

final class QuickLoginStep2Callback extends Step2AsyncTask {
    private QuickLoginFragment fragment;

    QuickLoginStep2Callback(QuickLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onStep2Result(LoginTask future) {
        // Kept as the message for the InterruptedException path, which sets none itself.
        int messageResId = R.string.passport_error_unknown;
        fragment.dismissProgress();
        try {
            AccountInfo accountInfo = (AccountInfo) future.get();
            fragment.onLoginSuccess(accountInfo);
            // The -1 sentinel suppresses the error text below.
            messageResId = -1;
        } catch (InterruptedException e) {
            c.d("QuickLoginFragment", "interrupted", e);
        } catch (ExecutionException e) {
            try {
                // rethrows the cause of the failed login as its own exception type
                future.throwCause(e);
                messageResId = -1;
            } catch (IOException e4) {
                c.d("QuickLoginFragment", "network error", e4);
                messageResId = R.string.passport_error_network;
            } catch (InvalidUserNameException e9) {
                c.d("QuickLoginFragment", "nonExist user name", e9);
                messageResId = R.string.passport_error_user_name;
            } catch (InvalidResponseException e6) {
                c.d("QuickLoginFragment", "invalid response", e6);
                messageResId = R.string.passport_error_server;
            } catch (AccessDeniedException e8) {
                c.d("QuickLoginFragment", "access denied", e8);
                messageResId = R.string.passport_access_denied;
            } catch (InvalidCredentialException e5) {
                c.d("QuickLoginFragment", "wrong password", e5);
                messageResId = R.string.passport_bad_authentication;
            } catch (IllegalDeviceException e7) {
                c.d("QuickLoginFragment", "illegal device id ", e7);
                messageResId = R.string.passport_error_device_id;
            } catch (InvalidStep2codeException e3) {
                // A rejected verification code gets its own message, separate from a wrong
                // password.
                c.d("QuickLoginFragment", "wrong step2 code", e3);
                messageResId = R.string.passport_wrong_vcode;
            } catch (RemoteException e2) {
                c.d("QuickLoginFragment", "remote exception", e2);
                messageResId = R.string.passport_error_unknown;
            }
        } finally {
            // Runs on every path, so a new step-2 attempt can be started after this one ends.
            fragment.setStep2Future(null);
        }
        if (messageResId != -1) {
            fragment.showErrorMessage(fragment.getString(messageResId));
        }
    }
}
