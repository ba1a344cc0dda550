package com.xiaomi.passport.ui;

final class PhoneLoginResetRunnable implements Runnable {

    private PhoneAccountLoginFragment fragment;

    PhoneLoginResetRunnable(PhoneAccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Defers resetting the fragment's input until the runnable is run.
        fragment.resetInput();
    }
}
