/*
 * Handles the quick-login button. After recording a statistic, it either notifies the existing
 * login or starts a system-account login with a loading dialog. That login gets a
 * SystemAccountLoginCallback, which later posts the result to the screen.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

final class SystemAccountLoginClickListener implements View.OnClickListener {

    private final SystemAccountLoginActivity activity;

    private SystemAccountLoginClickListener(final SystemAccountLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final SystemAccountLoginActivity activity) {
        return new SystemAccountLoginClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        StatisticsHelper.recordEvent("category_stat_count", "key_login_fast_btn");
        final VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
        // When a user is already logged in, no dialog is shown and no new login starts;
        // notifyLoginIfLoggedIn is called instead.
        if (accountManager.isLoggedIn()) {
            accountManager.notifyLoginIfLoggedIn();
        } else {
            // The dialog and the login start only on a live activity. The dialog is stored on the
            // activity before the call, so ShowLoginResultTask and onDestroy can close it.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.loadingDialog = LoadingDialog.show(activity, activity.getString(R.string.login_account_text), false);
                accountManager.loginWithSystemAccount(activity, SystemAccountLoginCallback.create(activity));
            }
        }
    }

}
