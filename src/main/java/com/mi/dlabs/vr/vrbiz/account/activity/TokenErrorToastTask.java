/*
 * Closes LoginDynamicTokenActivity's progress dialog under the usual guard, then shows message as
 * a toast.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;

final class TokenErrorToastTask implements Runnable {

    private LoginDynamicTokenActivity activity;
    private String message;

    TokenErrorToastTask(final LoginDynamicTokenActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() &&
                !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
        // The toast is shown even when the activity is finishing, since AppHelper.showToast takes
        // no activity.
        AppHelper.showToast(message);
    }

}
