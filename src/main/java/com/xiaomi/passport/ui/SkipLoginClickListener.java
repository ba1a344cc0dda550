/*
 * Confirms skipping login: records a setup tracking event, then finishes the hosting activity.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SkipLoginClickListener implements OnClickListener {
    private LoginBaseFragment fragment;

    SkipLoginClickListener(LoginBaseFragment loginBaseFragment) {
        this.fragment = loginBaseFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.trackSetupEvent("provision_click_confirm_skip_login_btn");
        // Skipping still reports success to the caller.
        this.fragment.getActivity().setResult(Activity.RESULT_OK);
        // Finishing closes the activity that hosts the login fragment, not only the dialog.
        this.fragment.getActivity().finish();
    }
}
