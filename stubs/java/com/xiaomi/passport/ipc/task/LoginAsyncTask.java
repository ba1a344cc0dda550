/*
 * Stand-in for the passport SDK's sign-in callback of the quick-login page (not available here):
 * told on the main thread once the sign-in has finished; only the members this app uses.
 */
package com.xiaomi.passport.ipc.task;

public abstract class LoginAsyncTask {

    protected abstract void onLoginResult(LoginFuture future);

    public final void deliver(LoginFuture future) {
        onLoginResult(future);
    }
}
