/*
 * Puts PassportLoginActivity into captcha mode on the UI thread. It closes the progress dialog
 * under the usual guard, sets captchaRequired, shows captchaContainer and asks the activity to
 * load a captcha from message.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

final class PassportLoginSuccessTask implements Runnable {

    private PassportLoginActivity activity;
    private String message;

    PassportLoginSuccessTask(final PassportLoginActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() &&
                !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
        activity.captchaRequired = true;
        activity.captchaContainer.setVisibility(View.VISIBLE);
        activity.loadCaptcha(message);
    }

}
