/*
 * Completes a quick login once the account-info task reports success. It passes on the AccountInfo
 * it was given at construction to the fragment's finishLogin.
 */
package com.xiaomi.passport.ui;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.ipc.task.AccountInfoTask;

final class QuickLoginSuccessTask extends AccountInfoTask {
    private QuickLoginFragment fragment;
    private AccountInfo info;

    QuickLoginSuccessTask(QuickLoginFragment fragment, AccountInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    protected void onLoginSucceeded() {
        fragment.finishLogin(info);
    }
}
