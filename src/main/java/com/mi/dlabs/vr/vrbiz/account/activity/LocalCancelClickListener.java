package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

/**
 * Each cancel click calls LocalAccountLoginActivity.access$8300 with the activity. The view is
 * ignored.
 */
final class LocalCancelClickListener implements View.OnClickListener {

    private final LocalAccountLoginActivity activity;

    private LocalCancelClickListener(final LocalAccountLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final LocalAccountLoginActivity activity) {
        return new LocalCancelClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        LocalAccountLoginActivity.access$8300(activity);
    }

}
