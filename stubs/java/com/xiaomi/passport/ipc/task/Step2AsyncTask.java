/*
 * Stand-in for the passport SDK's second-step callback of the quick-login page (not available
 * here): told on the main thread once the second step has finished; only the members this app
 * uses.
 */
package com.xiaomi.passport.ipc.task;

public abstract class Step2AsyncTask {

    protected abstract void onStep2Result(LoginTask task);

    public final void deliver(LoginTask task) {
        onStep2Result(task);
    }
}
