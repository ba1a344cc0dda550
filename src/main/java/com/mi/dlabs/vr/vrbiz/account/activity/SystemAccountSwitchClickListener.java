/*
 * Opens PassportLoginActivity from the system-account screen so the user can log in with another
 * account. It records the switch-account statistic first, the same key LocalLoginClickListener
 * uses.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.content.Intent;
import android.view.View;

import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

final class SystemAccountSwitchClickListener implements View.OnClickListener {

    private final SystemAccountLoginActivity activity;

    private SystemAccountSwitchClickListener(final SystemAccountLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final SystemAccountLoginActivity activity) {
        return new SystemAccountSwitchClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        StatisticsHelper.recordEvent("category_stat_count", "key_login_switch_account_btn");
        // Unlike the intent in ShowLoginResultTask, this one has no extra, so the passport screen
        // opens without the system-login-error flag.
        activity.startActivity(new Intent(activity, PassportLoginActivity.class));
    }

}
