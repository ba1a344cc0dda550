/*
 * Stand-in for the passport SDK's second-step callbacks (not available here): what the second-step
 * screen is told, on the main thread, when its sign-in or the keeping of its account has
 * finished; only the members this app uses.
 */
package com.xiaomi.passport.ipc;

import android.os.RemoteException;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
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

    /** A sign-in with the pass token a notification page handed over: its account, or its error. */
    public static class PassTokenTask extends com.xiaomi.passport.ipc.task.PassTokenTask {

        public PassTokenTask(b_2.g future) {
            super(future);
        }

        public AccountInfo get() throws InterruptedException, ExecutionException {
            return future.get();
        }

        /** Rethrows the cause of the failure as the checked error it is. */
        public void rethrowCause(ExecutionException e) throws IOException, InvalidUserNameException,
                InvalidResponseException, AccessDeniedException, InvalidCredentialException,
                NeedNotificationException, IllegalDeviceException, RemoteException {
            Throwable cause = e.getCause();
            if (cause instanceof IOException) throw (IOException) cause;
            if (cause instanceof InvalidUserNameException) throw (InvalidUserNameException) cause;
            if (cause instanceof InvalidResponseException) throw (InvalidResponseException) cause;
            if (cause instanceof AccessDeniedException) throw (AccessDeniedException) cause;
            if (cause instanceof InvalidCredentialException) throw (InvalidCredentialException) cause;
            if (cause instanceof NeedNotificationException) throw (NeedNotificationException) cause;
            if (cause instanceof IllegalDeviceException) throw (IllegalDeviceException) cause;
            if (cause instanceof RemoteException) throw (RemoteException) cause;
            throw new IOException(cause);
        }
    }

    /** Told once a pass-token sign-in has finished. */
    public abstract static class NotificationLoginTask {

        protected abstract void onResult(PassTokenTask task);

        public final void deliver(PassTokenTask task) {
            onResult(task);
        }
    }

    /** A notification auth: what the finished page vouches for, or the error it failed with. */
    public static class NotificationAuthTask extends com.xiaomi.passport.ipc.task.NotificationAuthTask {

        public NotificationAuthTask(java.util.concurrent.Future<NotificationAuthResult> future) {
            super(future);
        }

        public NotificationAuthResult get() throws InterruptedException, ExecutionException {
            return future.get();
        }
    }

    /** Told once a notification auth has finished. */
    public abstract static class NotificationAuthTask2 {

        protected abstract void onResult(NotificationAuthTask task);

        public final void deliver(NotificationAuthTask task) {
            onResult(task);
        }
    }
}
