/*
 * Countdown for the verification-code resend button. It updates the button label on each tick,
 * then restores the label and re-enables the button at the end.
 */
package com.xiaomi.passport.ui;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.ui.AbstractVerifyCodeFragment.ResendCodeTimer;

final class VerifyCodeResendTimer extends ResendCodeTimer {
    private AbstractVerifyCodeFragment fragment;

    VerifyCodeResendTimer(AbstractVerifyCodeFragment abstractVerifyCodeFragment, long millisInFuture, long countDownInterval) {
        // The interval passed to the parent is fixed at 1000 ms, so the label updates once a
        // second.
        abstractVerifyCodeFragment.super(millisInFuture, 1000);
        this.fragment = abstractVerifyCodeFragment;
    }

    public final void onTick(long millisUntilFinished) {
        // Shows the whole seconds left, truncated: 59500 ms shows (59).
        this.fragment.resendButton.setText(this.fragment.getString(R.string.passport_getting_verify_code) + " (" + (millisUntilFinished / 1000) + ")");
    }

    public final void onFinish() {
        this.fragment.resendButton.setText(this.fragment.getString(R.string.passport_re_get_verify_code));
        this.fragment.resendButton.setEnabled(true);
        // Clearing the fragment's timer reference, here and in cancelTimer, marks that no
        // countdown is running.
        this.fragment.setResendTimer(null);
    }

    @Override
    public final void cancelTimer() {
        super.cancelTimer();
        this.fragment.setResendTimer(null);
    }
}
