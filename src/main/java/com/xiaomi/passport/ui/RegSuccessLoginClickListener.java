/*
 * Logs in with the credentials just registered, then closes the registration-success page.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.view.View;

import com.xiaomi.passport.utils.AccountUtils;

final class RegSuccessLoginClickListener implements View.OnClickListener {
    private AccountRegSuccessFragment fragment;

    RegSuccessLoginClickListener(AccountRegSuccessFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Bundle arguments = fragment.getArguments();
        // The account and password are read from the fragment's arguments under the keys "account"
        // and "password", so whoever creates the fragment must supply both.
        AccountUtils.startLogin(fragment.getActivity(), arguments.getString("account"), arguments.getString("password"), fragment.androidPackageName);
        fragment.getActivity().finish();
    }
}
