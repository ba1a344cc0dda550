/*
 * Hands login clicks straight to PassportLoginActivity.login() and holds the activity for the
 * listener's lifetime.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

/**
 * Each login click runs the activity's login. The view is ignored.
 */
final class PassportLoginClickListener implements View.OnClickListener {

    private final PassportLoginActivity activity;

    private PassportLoginClickListener(final PassportLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final PassportLoginActivity activity) {
        return new PassportLoginClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        // This listener does no input check and records no statistic before calling login().
        activity.login();
    }

}
