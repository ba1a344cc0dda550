/*
 * Resend-code timer that does nothing on each tick. When it finishes, or is stopped early, it
 * dismisses the given dialog if there is one and then calls stopTimers(null) on the fragment.
 */
package com.xiaomi.passport.ui;

final class VerifyCodeCountDownTimer extends AbstractVerifyCodeFragment.ResendCodeTimer {

    private AbstractVerifyCodeFragment fragment;
    private SimpleDialogFragment dialog;

    VerifyCodeCountDownTimer(AbstractVerifyCodeFragment fragment, long millisInFuture, long countDownInterval, SimpleDialogFragment dialog) {
        // the passed durations are ignored: the timer always runs four seconds with one-second ticks
        fragment.super(4000L, 1000L);
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        // The dialog may be null; in that case only the fragment's timers are stopped.
        if (dialog != null) {
            // dismissAllowingStateLoss avoids an exception if the fragment state has already been
            // saved.
            dialog.dismissAllowingStateLoss();
        }
        fragment.stopTimers(null);
    }

    @Override
    public final void stop() {
        // The parent's stop runs first, followed by the same cleanup as onFinish.
        super.stop();
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        fragment.stopTimers(null);
    }
}
