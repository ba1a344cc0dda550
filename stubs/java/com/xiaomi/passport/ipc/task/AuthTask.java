/*
 * Stand-in for the passport SDK's account-keeping handle (not available here): keeping a
 * signed-in account on the device, which the screen may cancel; only the members this app calls.
 */
package com.xiaomi.passport.ipc.task;

import java.util.concurrent.Future;

public class AuthTask {

    private final Future<?> future;

    public AuthTask(Future<?> future) {
        this.future = future;
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }

    public boolean cancel(boolean mayInterrupt) {
        return future.cancel(mayInterrupt);
    }
}
