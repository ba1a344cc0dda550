package com.xiaomi.passport.ui;

/**
 * Wraps openRegisterPage so it can be posted and run later.
 */
final class AccountLoginRefreshRunnable implements Runnable {
    private AccountLoginFragment fragment;

    AccountLoginRefreshRunnable(AccountLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.openRegisterPage();
    }
}
