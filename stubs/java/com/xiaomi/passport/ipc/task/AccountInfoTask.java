/*
 * Stand-in for the passport SDK's account-kept callback of the quick-login page (not available
 * here): told on the main thread once the signed-in account is kept; only the members this app
 * uses.
 */
package com.xiaomi.passport.ipc.task;

public abstract class AccountInfoTask {

    protected abstract void onLoginSucceeded();

    public final void deliver() {
        onLoginSucceeded();
    }
}
