package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

/**
 * Each login click calls PassportLoginActivity.access$14800 with the activity. The view is
 * ignored.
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
        PassportLoginActivity.access$14800(activity);
    }

}
