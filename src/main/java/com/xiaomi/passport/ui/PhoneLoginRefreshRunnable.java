package com.xiaomi.passport.ui;

final class PhoneLoginRefreshRunnable implements Runnable {

    private PhoneAccountLoginFragment fragment;

    PhoneLoginRefreshRunnable(PhoneAccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Defers the register-ways dialog until the runnable is run.
        PhoneAccountLoginFragment.showRegisterWaysDialog(fragment);
    }
}
