/*
 * Counts down until the activation e-mail can be resent. The seconds left are shown on the resend
 * button, and the button is re-enabled when the countdown ends.
 */
package com.xiaomi.passport.ui;

import android.os.CountDownTimer;

import com.mi.dlabs.vr.thor.R;

final class ResendCountDownTimer extends CountDownTimer{
    private AccountUnactivatedFragment fragment;

    ResendCountDownTimer(AccountUnactivatedFragment fragment, long millisInFuture, long countDownInterval) {
        // The tick is fixed at 1000 ms, so each tick shows whole seconds.
        super(millisInFuture, 1000L);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The label is the resend text followed by the seconds left, using integer division; for
        // example, 4999 ms shows "(4)".
        fragment.resendButton.setText(fragment.getString(R.string.passport_resend_active_email) + " (" + (millisUntilFinished / 1000L) + ")");
    }

    @Override
    public void onFinish() {
        // The plain label is restored before the button is enabled again.
        fragment.resendButton.setText(R.string.passport_resend_active_email);
        fragment.resendButton.setEnabled(true);
    }
}
