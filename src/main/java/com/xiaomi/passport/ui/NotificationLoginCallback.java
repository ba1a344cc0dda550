/*
 * Handles a finished pass-token login for NotificationActivity. On success it passes the returned
 * AccountInfo to startAuth. Otherwise it maps the failure's cause to a message and shows it in a
 * failure dialog. clearPassTokenTask is called with null on every path.
 */
package com.xiaomi.passport.ui;

import android.os.RemoteException;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.Logger;
import com.xiaomi.passport.ipc.LoginFutures;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

final class NotificationLoginCallback extends LoginFutures.NotificationLoginTask {

    private NotificationActivity activity;


    NotificationLoginCallback(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onResult(LoginFutures.PassTokenTask passTokenTask) {
        // Stays the unknown-error message unless a path below changes it; -1 means no dialog is
        // shown.
        int messageId = R.string.passport_error_unknown;
        try {
            AccountInfo accountInfo = passTokenTask.get();
            NotificationActivity.startAuth(activity, accountInfo);
            messageId = -1;
        } catch (java.lang.InterruptedException e) {
            // An interrupt leaves the default, so it shows the unknown-error message.
            Logger.debug("NotificationActivity", "interrupted", e);
        } catch (ExecutionException e) {
            try {
                // Rethrows the cause as one of the typed exceptions below, and returning normally
                // means no dialog. For example, an IOException cause sets the network-error
                // message, and an InvalidCredentialException sets the bad-authentication message.
                passTokenTask.rethrowCause(e);
                messageId = -1;
            } catch (IOException ee) {
                // network error
                Logger.debug("NotificationActivity", "network error", ee);
                messageId = R.string.passport_error_network;
            } catch (InvalidUserNameException ee) {
                Logger.debug("NotificationActivity", "nonExist user name", ee);
                messageId = R.string.passport_error_user_name;
            } catch (InvalidResponseException ee) {
                Logger.debug("NotificationActivity", "invalid response", ee);
                messageId = R.string.passport_error_server;
            } catch (AccessDeniedException ee) {
                Logger.debug("NotificationActivity", "access denied", ee);
                messageId = R.string.passport_access_denied;
            } catch (InvalidCredentialException ee) {
                // invalid password
                Logger.debug("NotificationActivity", "wrong password", ee);
                messageId = R.string.passport_bad_authentication;
            } catch (NeedNotificationException ee) {
                Logger.debug("NotificationActivity", "need notification", ee);
                // Returns without any dialog, though the finally block still runs before the
                // method exits.
                return;
            } catch (IllegalDeviceException ee) {
                Logger.debug("NotificationActivity", "illegal device id ", ee);
                messageId = R.string.passport_error_device_id;
            } catch (RemoteException ee) {
                Logger.debug("NotificationActivity", "remote exception", ee);
                // Remote failures show the same message as the default.
                messageId = R.string.passport_error_unknown;
            }
        } finally {
            // Runs before the dialog check and before the early return above.
            NotificationActivity.clearPassTokenTask(activity, null);
        }

        // Only the failure cases that kept or set a message id reach the dialog.
        if (messageId != -1) {
            NotificationActivity.showLoginFailedDialog(activity, messageId);
        }
    }
}
