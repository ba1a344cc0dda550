package com.xiaomi.passport.ui;

final class PhoneLoginResetRunnable implements Runnable {

    private PhoneAccountLoginFragment fragment;

    PhoneLoginResetRunnable(PhoneAccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Defers opening the other login ways until the runnable is run.
        PhoneAccountLoginFragment.showLoginByOtherWays(fragment);
    }
}
