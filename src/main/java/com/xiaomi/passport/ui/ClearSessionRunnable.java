/*
 * Each time it runs, resets the account SDK state first and only then tells the fragment that the
 * code was verified.
 */
package com.xiaomi.passport.ui;

import com.xiaomi.accountsdk.account.metrics.AccountSdkManager;

final class ClearSessionRunnable implements Runnable {
    private InputRegisterEmailFragment fragment;
    ClearSessionRunnable(InputRegisterEmailFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AccountSdkManager.getInstance().reset();
        this.fragment.onCodeVerified();
    }
}
