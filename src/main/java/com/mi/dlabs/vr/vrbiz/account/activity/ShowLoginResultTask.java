/*
 * Shows the outcome of a system-account login on the main thread after closing
 * SystemAccountLoginActivity's loading dialog under the usual guard.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.content.Intent;

import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;

final class ShowLoginResultTask implements Runnable {

    private final SystemAccountLoginActivity activity;
    private final boolean success;
    private final boolean showError;

    private ShowLoginResultTask(final SystemAccountLoginActivity activity, final boolean success, final boolean showError) {
        this.activity = activity;
        this.success = success;
        this.showError = showError;
    }

    public static Runnable create(final SystemAccountLoginActivity activity, final boolean success, final boolean showError) {
        return new ShowLoginResultTask(activity, success, showError);
    }

    @Override
    public final void run() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing() && !activity.isFinishing()) {
            activity.loadingDialog.dismiss();
        }
        // On success nothing more happens here. On failure with showError true, it opens
        // PassportLoginActivity with EXTRA_HAS_SYSTEM_LOGIN_ERROR set; with showError false it
        // only shows the login-failed toast. For example, (false, true) opens the passport screen
        // and (false, false) shows the toast.
        if (!success) {
            if (showError) {
                Intent intent = new Intent(activity, PassportLoginActivity.class);
                intent.putExtra("EXTRA_HAS_SYSTEM_LOGIN_ERROR", true);
                activity.startActivity(intent);
            } else {
                AppHelper.showToastRes(R.string.login_account_failed);
            }
        }
    }

}
