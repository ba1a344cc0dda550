/*
 * Forwards every switch click on LocalAccountLoginActivity to the activity's static access$7200
 * method, passing the activity; the clicked view is ignored.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

final class LocalSwitchClickListener implements View.OnClickListener {

    private final LocalAccountLoginActivity activity;

    private LocalSwitchClickListener(final LocalAccountLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final LocalAccountLoginActivity activity) {
        return new LocalSwitchClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        LocalAccountLoginActivity.access$7200(activity);
    }

}
