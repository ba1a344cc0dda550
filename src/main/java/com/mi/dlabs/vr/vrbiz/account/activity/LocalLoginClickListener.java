/*
 * Sends the user from LocalAccountLoginActivity to PassportLoginActivity. It first records the
 * same switch-account statistic key that SystemAccountSwitchClickListener records.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.content.Intent;
import android.view.View;

import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

/**
 * Each login click opens the account and password login. The view is ignored.
 */
final class LocalLoginClickListener implements View.OnClickListener {

    private final LocalAccountLoginActivity activity;

    private LocalLoginClickListener(final LocalAccountLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final LocalAccountLoginActivity activity) {
        return new LocalLoginClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        StatisticsHelper.recordEvent("category_stat_count", "key_login_switch_account_btn");
        // A plain startActivity is used, so no result comes back, and this listener does not
        // finish the local login screen.
        activity.startActivity(new Intent(activity, PassportLoginActivity.class));
    }

}
