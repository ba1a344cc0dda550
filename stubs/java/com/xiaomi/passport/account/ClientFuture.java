/*
 * Stand-in for the passport SDK's client future (not available here): the handle of a request a
 * login screen sent, so it can tell whether it is still running and cancel it; only the members
 * this app calls.
 */
package com.xiaomi.passport.account;

import java.util.concurrent.Future;

public class ClientFuture {

    private final Future<?> future;

    public ClientFuture(Future<?> future) {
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
}
