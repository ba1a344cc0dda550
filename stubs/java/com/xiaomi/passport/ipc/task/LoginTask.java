/*
 * Stand-in for the passport SDK's second-step sign-in handle (not available here): tells whether
 * the sign-in is still running and cancels it; only the members this app calls.
 */
package com.xiaomi.passport.ipc.task;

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

import java.util.concurrent.Future;

public class LoginTask {

    protected final Future<AccountInfo> future;

    public LoginTask(Future<AccountInfo> future) {
        this.future = future;
    }

    public boolean isDone() {
        return future.isDone();
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }

    public boolean cancel(boolean mayInterrupt) {
        return future.cancel(mayInterrupt);
    }

    public AccountInfo get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    /** Rethrows the cause of the failure as the checked error it is. */
    public void throwCause(ExecutionException e) throws InvalidCredentialException, InvalidResponseException,
            IOException, InvalidUserNameException, AccessDeniedException, IllegalDeviceException,
            RemoteException, InvalidStep2codeException {
        ((b_2.i) future).a(e);
    }
}
