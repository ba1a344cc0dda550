package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

/**
 * Each login click calls LocalAccountLoginActivity.access$4400 with the activity. The view is
 * ignored.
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
        LocalAccountLoginActivity.access$4400(activity);
    }

}
