/*
 * Handles a finished step-2 login for LoginStep2InputFragment. It first restores the fragment's
 * UI, then reads the task's AccountInfo and passes it to startAuth, or maps the failure to a
 * message shown in a dialog. Two failures instead navigate the fragment back and show nothing.
 * clearLoginTask is called with null on every path.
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
import com.xiaomi.accountsdk.utils.Logger;
import com.xiaomi.passport.ipc.LoginFutures;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

final class LoginStep2ResultCallback extends LoginFutures.Step2AsyncTask {

    private LoginStep2InputFragment fragment;

    LoginStep2ResultCallback(LoginStep2InputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onResult(LoginFutures.LoginTask loginTask) {
        // Done before reading the result so the progress dialog closes and the inputs are
        // re-enabled on every path, including the early returns.
        LoginStep2InputFragment.dismissProgressDialog(fragment);
        LoginStep2InputFragment.enableInputs(fragment, true);

        // -1 marks an outcome that needs no dialog. Any path that leaves this default, such as an
        // interrupt, shows the unknown-error message.
        int messageId = R.string.passport_error_unknown;
        try {
            AccountInfo accountInfo = loginTask.get();
            LoginStep2InputFragment.trackLoginSuccess(fragment);
            LoginStep2InputFragment.startAuth(fragment, accountInfo);
            // the following finally block will release the loginTask object
            messageId = -1;
        } catch (java.lang.InterruptedException e) {
            Logger.debug(LoginStep2InputFragment.TAG, "interrupted", e);
        } catch (ExecutionException e) {
            try {
                // rethrowCause throws the cause as one of the typed exceptions below; if it
                // returns without throwing, no dialog is shown.
                loginTask.rethrowCause(e);
                messageId = -1;
            } catch (IOException ee) {
                // network error
                Logger.debug(LoginStep2InputFragment.TAG, "network error", ee);
                // For example, an IOException cause ends here and shows the network-error message.
                messageId = R.string.passport_error_network;
            } catch (InvalidUserNameException ee) {
                Logger.debug(LoginStep2InputFragment.TAG, "nonExist user name", ee);
                // The two navigation cases return before the dialog check, yet the finally block
                // still runs first.
                fragment.navigateBackAlt();
                return;
            } catch (InvalidResponseException ee) {
                Logger.debug(LoginStep2InputFragment.TAG, "invalid response", ee);
                messageId = R.string.passport_error_server;
            } catch (AccessDeniedException ee) {
                Logger.debug(LoginStep2InputFragment.TAG, "access denied", ee);
                messageId = R.string.passport_access_denied;
            } catch (InvalidCredentialException ee) {
                // invalid password
                Logger.debug(LoginStep2InputFragment.TAG, "wrong password", ee);
                fragment.navigateBack();
                return;
            } catch (IllegalDeviceException ee) {
                Logger.debug(LoginStep2InputFragment.TAG, "illegal device id ", ee);
                messageId = R.string.passport_error_device_id;
            } catch (InvalidStep2codeException ee) {
                Logger.debug(LoginStep2InputFragment.TAG, "wrong step2 code", ee);
                messageId = R.string.passport_wrong_vcode;
            } catch (RemoteException ee) {
                Logger.debug(LoginStep2InputFragment.TAG, "remote exception", ee);
                messageId = R.string.passport_error_unknown;
            }
        } finally {
            // Runs on every path, including the two early returns.
            LoginStep2InputFragment.clearLoginTask(fragment, null);
        }

        if (messageId != -1) {
            LoginStep2InputFragment.showLoginFailedDialog(fragment, messageId);
        }
    }
}
