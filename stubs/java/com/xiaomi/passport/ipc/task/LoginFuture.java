/*
 * Stand-in for the passport SDK's sign-in future of the quick-login page (not available here):
 * the signed-in account, or the failure's cause as the checked error it is; only the members this
 * app calls.
 */
package com.xiaomi.passport.ipc.task;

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

public class LoginFuture {

    private final b_2.g future;

    public LoginFuture(b_2.g future) {
        this.future = future;
    }

    public AccountInfo get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public boolean isDone() {
        return future.isDone();
    }

    public boolean cancel(boolean mayInterrupt) {
        return future.cancel(mayInterrupt);
    }

    /** Rethrows the cause of the failure as the checked error it is. */
    public void throwCause(ExecutionException e) throws InvalidCredentialException, NeedCaptchaException,
            NeedNotificationException, NeedVerificationException, InvalidResponseException, IOException,
            InvalidUserNameException, AccessDeniedException, IllegalDeviceException, RemoteException {
        future.a(e);
    }
}
