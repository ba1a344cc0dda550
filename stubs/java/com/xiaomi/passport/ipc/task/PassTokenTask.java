/*
 * Stand-in for the passport SDK's pass-token sign-in handle (not available here): tells whether
 * the sign-in is still running and cancels it; only the members this app calls.
 */
package com.xiaomi.passport.ipc.task;

import com.xiaomi.accountsdk.account.data.AccountInfo;

import java.util.concurrent.Future;

public class PassTokenTask {

    protected final Future<AccountInfo> future;

    public PassTokenTask(Future<AccountInfo> future) {
        this.future = future;
    }

    public boolean isDone() {
        return future.isDone();
    }

    public boolean cancel(boolean mayInterrupt) {
        return future.cancel(mayInterrupt);
    }
}
