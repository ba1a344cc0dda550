/*
 * Post-login work for the fragment, run with the account info from a successful login.
 */
package com.xiaomi.passport.ui;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.async.AsyncTasks.AccountInfoTask;

final class PostLoginTask extends AccountInfoTask {
    private AccountInfo accountInfo;
    private LoginBaseFragment fragment;

    PostLoginTask(LoginBaseFragment fragment, AccountInfo accountInfo) {
        this.fragment = fragment;
        this.accountInfo = accountInfo;
    }

    @Override
    protected final void onExecute() {
        // Order: success handling first, then notifying with the account info, then saving the
        // login state.
        this.fragment.onLoginSucceeded();
        this.fragment.notifyLoginSuccess(this.accountInfo);
        this.fragment.saveLoginState();
    }
}
