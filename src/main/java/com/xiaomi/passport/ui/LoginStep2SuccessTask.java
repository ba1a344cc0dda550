/*
 * Delivers a finished step-2 login to the fragment's listener as a user id and a service token
 * string built from the token and its security value.
 */
package com.xiaomi.passport.ui;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ServiceTokenHelper;
import com.xiaomi.passport.ipc.LoginFutures;

final class LoginStep2SuccessTask extends LoginFutures.AccountInfoTask {

    private LoginStep2InputFragment fragment;
    private AccountInfo info;


    LoginStep2SuccessTask(LoginStep2InputFragment fragment, AccountInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    protected final void perform() {

        // Cleared even when no listener is set to receive the result.
        fragment.clearSensitiveInputAndView();

        if (fragment.listener != null) {
            String serviceToken = ServiceTokenHelper.build(info.getServiceToken(), info.getSecurity()).toPlainString();
            fragment.listener.onLoginResult(info.getUserId(), serviceToken);
        }
    }
}
