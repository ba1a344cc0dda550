/*
 * Forwards a system-account login result to the main handler as a ShowLoginResultTask, mapping
 * result to success and startPassport to showError.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;

final class SystemAccountLoginCallback implements VRAccountManager.LoginResultCallback {

    private final SystemAccountLoginActivity activity;

    private SystemAccountLoginCallback(final SystemAccountLoginActivity activity) {
        this.activity = activity;
    }

    public static VRAccountManager.LoginResultCallback create(final SystemAccountLoginActivity activity) {
        return new SystemAccountLoginCallback(activity);
    }

    @Override
    public final void onResult(final boolean result, final boolean startPassport, final String username, final String data) {
        // username and data are dropped; only the two flags reach the UI.
        AppContextHolder.getMainHandler().post(ShowLoginResultTask.create(activity, result, startPassport));
    }

}
