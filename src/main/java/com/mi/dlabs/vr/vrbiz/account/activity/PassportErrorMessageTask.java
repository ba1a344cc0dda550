/*
 * Closes PassportLoginActivity's progress dialog under the same guard as the other Passport tasks,
 * then reveals loginErrorView with the given message.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

final class PassportErrorMessageTask implements Runnable {

    private PassportLoginActivity activity;
    private String message;

    PassportErrorMessageTask(final PassportLoginActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() &&
                !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
        // Only the dismiss is guarded, so the error view is shown and filled even when the
        // activity is finishing.
        activity.loginErrorView.setVisibility(View.VISIBLE);
        activity.loginErrorView.setText(message);
    }

}
