/*
 * Forwards every help click on PassportLoginActivity to the activity's static access$18800 method
 * with that activity. The clicked view is ignored and nothing else runs.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

final class PassportHelpClickListener implements View.OnClickListener {

    private final PassportLoginActivity activity;

    private PassportHelpClickListener(final PassportLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final PassportLoginActivity activity) {
        return new PassportHelpClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        PassportLoginActivity.access$18800(activity);
    }

}
