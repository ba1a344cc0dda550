package com.xiaomi.passport.ui;

final class PhoneLoginRefreshRunnable implements Runnable {

    private PhoneAccountLoginFragment fragment;

    PhoneLoginRefreshRunnable(PhoneAccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Defers a captcha request on the fragment until the runnable is run.
        fragment.requestCaptcha();
    }
}
