/*
 * Stand-in for the passport SDK's sign-in futures (not available here): FutureTasks that yield
 * the signed-in AccountInfo and rethrow a failure's cause as the checked error it is; only the
 * members this app uses.
 */
package com.xiaomi.passport.d;

import android.os.RemoteException;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidStep2codeException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class b_2 {

    private b_2() {
    }

    /** Told once when a sign-in has finished. */
    public abstract static class b_3 {

        protected abstract void a();
    }

    /** The future of a password sign-in. */
    public static class g extends FutureTask<AccountInfo> {

        g(Callable<AccountInfo> work) {
            super(work);
        }

        /** Rethrows the cause of the failure; any other cause becomes an IOException. */
        public void a(ExecutionException e) throws InvalidCredentialException, NeedCaptchaException,
                NeedNotificationException, NeedVerificationException, InvalidResponseException, IOException,
                InvalidUserNameException, AccessDeniedException, IllegalDeviceException, RemoteException {
            Throwable cause = e.getCause();
            if (cause instanceof InvalidCredentialException) throw (InvalidCredentialException) cause;
            if (cause instanceof NeedCaptchaException) throw (NeedCaptchaException) cause;
            if (cause instanceof NeedNotificationException) throw (NeedNotificationException) cause;
            if (cause instanceof NeedVerificationException) throw (NeedVerificationException) cause;
            if (cause instanceof InvalidResponseException) throw (InvalidResponseException) cause;
            if (cause instanceof IOException) throw (IOException) cause;
            if (cause instanceof InvalidUserNameException) throw (InvalidUserNameException) cause;
            if (cause instanceof AccessDeniedException) throw (AccessDeniedException) cause;
            if (cause instanceof IllegalDeviceException) throw (IllegalDeviceException) cause;
            if (cause instanceof RemoteException) throw (RemoteException) cause;
            throw new IOException(cause);
        }
    }

    /** The future of a second-step sign-in. */
    public static class i extends FutureTask<AccountInfo> {

        i(Callable<AccountInfo> work) {
            super(work);
        }

        /** Rethrows the cause of the failure; any other cause becomes an IOException. */
        public void a(ExecutionException e) throws InvalidCredentialException, InvalidResponseException,
                IOException, InvalidUserNameException, AccessDeniedException, IllegalDeviceException,
                RemoteException, InvalidStep2codeException {
            Throwable cause = e.getCause();
            if (cause instanceof InvalidCredentialException) throw (InvalidCredentialException) cause;
            if (cause instanceof InvalidResponseException) throw (InvalidResponseException) cause;
            if (cause instanceof IOException) throw (IOException) cause;
            if (cause instanceof InvalidUserNameException) throw (InvalidUserNameException) cause;
            if (cause instanceof AccessDeniedException) throw (AccessDeniedException) cause;
            if (cause instanceof IllegalDeviceException) throw (IllegalDeviceException) cause;
            if (cause instanceof RemoteException) throw (RemoteException) cause;
            if (cause instanceof InvalidStep2codeException) throw (InvalidStep2codeException) cause;
            throw new IOException(cause);
        }
    }
}
