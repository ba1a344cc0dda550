/*
 * Posted runnable that, when run, asks the login fragment to perform its pending action.
 */
package com.xiaomi.passport.ui;

final class LoginBaseDelayedRunnable implements Runnable {
    private LoginBaseFragment fragment;

    LoginBaseDelayedRunnable(LoginBaseFragment loginBaseFragment) {
        this.fragment = loginBaseFragment;
    }

    public final void run() {
        this.fragment.runPendingAction();
    }
}
