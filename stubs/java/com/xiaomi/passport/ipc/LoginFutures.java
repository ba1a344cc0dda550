/*
 * Stand-in for the passport SDK's second-step callbacks (not available here): what the second-step
 * screen is told, on the main thread, when its sign-in or the keeping of its account has
 * finished; only the members this app uses.
 */
package com.xiaomi.passport.ipc;

import android.os.RemoteException;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.d.b_2;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public final class LoginFutures {

    private LoginFutures() {
    }

    /** A second-step sign-in: its account, or the error it failed with. */
    public static class LoginTask extends com.xiaomi.passport.ipc.task.LoginTask {

        public LoginTask(b_2.i future) {
            super(future);
        }

        public AccountInfo get() throws InterruptedException, ExecutionException {
            return future.get();
        }

        /** Rethrows the cause of the failure as the checked error it is. */
        public void rethrowCause(ExecutionException e) throws InvalidCredentialException, InvalidResponseException,
                IOException, InvalidUserNameException, AccessDeniedException, IllegalDeviceException,
                RemoteException, InvalidStep2codeException {
            ((b_2.i) future).a(e);
        }
    }

    /** Told once a second-step sign-in has finished. */
    public abstract static class Step2AsyncTask {

        protected abstract void onResult(LoginTask task);

        public final void deliver(LoginTask task) {
            onResult(task);
        }
    }

    /** Told once the signed-in account has been kept. */
    public abstract static class AccountInfoTask {

        protected abstract void perform();

        public final void deliver() {
            perform();
        }
    }
}
