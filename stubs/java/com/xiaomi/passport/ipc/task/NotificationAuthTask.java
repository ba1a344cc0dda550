/*
 * Stand-in for the passport SDK's notification-auth handle (not available here): tells whether
 * the auth is still running and cancels it; only the members this app calls.
 */
package com.xiaomi.passport.ipc.task;

import com.xiaomi.accountsdk.account.data.NotificationAuthResult;

import java.util.concurrent.Future;

public class NotificationAuthTask {

    protected final Future<NotificationAuthResult> future;

    public NotificationAuthTask(Future<NotificationAuthResult> future) {
        this.future = future;
    }

    public boolean isDone() {
        return future.isDone();
    }

    public boolean cancel(boolean mayInterrupt) {
        return future.cancel(mayInterrupt);
    }
}
