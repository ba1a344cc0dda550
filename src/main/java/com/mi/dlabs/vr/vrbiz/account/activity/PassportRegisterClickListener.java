package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

/**
 * Each register click calls PassportLoginActivity.access$16700 with the activity. The view is
 * ignored.
 */
final class PassportRegisterClickListener implements View.OnClickListener {

    private final PassportLoginActivity activity;

    private PassportRegisterClickListener(final PassportLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final PassportLoginActivity activity) {
        return new PassportRegisterClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        PassportLoginActivity.access$16700(activity);
    }

}
