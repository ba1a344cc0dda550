/*
 * Deferred task that starts a phone login on the fragment, using the account and password the
 * fragment holds when it runs.
 */
package com.xiaomi.passport.ui;

final class ActivateResultRunnable implements Runnable {
    private LoginBaseFragment fragment;

    ActivateResultRunnable(LoginBaseFragment loginBaseFragment) {
        this.fragment = loginBaseFragment;
    }

    public final void run() {
        this.fragment.startPhoneLoginTask(this.fragment.savedAccount, this.fragment.savedPassword);
    }
}
