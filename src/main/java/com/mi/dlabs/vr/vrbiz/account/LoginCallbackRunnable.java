/*
 * Runs on the main handler when notifyLoginIfLoggedIn posts it. It tells each queued
 * LoginFinishedListener of the manager that login succeeded, then empties the list so a listener
 * fires only once per registration.
 */
package com.mi.dlabs.vr.vrbiz.account;

import java.util.Iterator;

final class LoginCallbackRunnable implements Runnable {
    private final VRAccountManager manager;

    private LoginCallbackRunnable(VRAccountManager manager) {
        this.manager = manager;
    }

    public static Runnable create(VRAccountManager manager) {
        return new LoginCallbackRunnable(manager);
    }

    @Override
    public final void run() {
        Iterator<VRAccountManager.LoginFinishedListener> iterator = this.manager.loginCallbacks.iterator();
        while (iterator.hasNext()) {
            VRAccountManager.LoginFinishedListener listener = iterator.next();
            listener.onLoginFinished(true);
        }
        this.manager.loginCallbacks.clear();
    }
}
