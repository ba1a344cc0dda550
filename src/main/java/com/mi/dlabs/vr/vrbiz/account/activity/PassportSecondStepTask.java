/*
 * Closes PassportLoginActivity's progress dialog, then starts the sign-in flow for url and waits
 * for its result under request code 1.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.content.Intent;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;

final class PassportSecondStepTask implements Runnable {

    private PassportLoginActivity activity;
    private String url;

    PassportSecondStepTask(final PassportLoginActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() &&
                !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
        // The Intent comes from CommonUtils.buildSignInIntent with this url and
        // VRAccountManager.accountType.
        final Intent intent = CommonUtils.buildSignInIntent(activity, url, VRAccountManager.accountType,
                true, null);
        // PassportStep2LaunchTask uses request code 2. Keeping this one at 1 lets the activity's
        // result handling tell the two flows apart.
        activity.startActivityForResult(intent, 1);
    }

}
