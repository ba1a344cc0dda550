package com.xiaomi.passport.ui;

/**
 * The index is fixed at construction and must be within the SIM slots when run.
 */
final class SelectCountryRunnable implements Runnable {
    private AccountLoginFragment fragment;
    private int index;

    SelectCountryRunnable(AccountLoginFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public void run() {
        fragment.startUpLinkRegister(fragment.pendingPermissionCodes[index]);
    }
}
