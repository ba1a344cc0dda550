/*
 * Stand-in for the passport SDK's request callbacks (not available here): what a login screen
 * is told, on the main thread, when a password sign-in or the keeping of a signed-in account has
 * finished; only the members this app uses.
 */
package com.xiaomi.passport.async;

import android.os.RemoteException;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.d.b_2;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public final class AsyncTasks {

    private AsyncTasks() {
    }

    /** Told once a password sign-in has finished, with its future. */
    public abstract static class LoginAsyncTask {

        protected abstract void onFutureDone(LoginFuture future);

        public final void deliver(LoginFuture future) {
            onFutureDone(future);
        }
    }

    /** A finished password sign-in: its account, or the error it failed with. */
    public static final class LoginFuture {

        private final b_2.g future;

        public LoginFuture(b_2.g future) {
            this.future = future;
        }

        public AccountInfo get() throws InterruptedException, ExecutionException {
            return future.get();
        }

        /** Rethrows the cause of the failure as the checked error it is. */
        public void handleException(ExecutionException e) throws InvalidCredentialException, NeedCaptchaException,
                NeedNotificationException, NeedVerificationException, InvalidResponseException, IOException,
                InvalidUserNameException, AccessDeniedException, IllegalDeviceException, RemoteException {
            future.a(e);
        }
    }

    /** Told once a signed-in account has been kept. */
    public abstract static class AccountInfoTask {

        protected abstract void onExecute();

        public final void deliver() {
            onExecute();
        }
    }
}
