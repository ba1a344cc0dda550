package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

/**
 * Each forgot-password click calls PassportLoginActivity.access$18000 with the activity. The view
 * is ignored.
 */
final class PassportForgotPasswordClickListener implements View.OnClickListener {

    private final PassportLoginActivity activity;

    private PassportForgotPasswordClickListener(final PassportLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final PassportLoginActivity activity) {
        return new PassportForgotPasswordClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        PassportLoginActivity.access$18000(activity);
    }

}
