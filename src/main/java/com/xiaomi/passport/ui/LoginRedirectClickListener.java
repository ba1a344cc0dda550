/*
 * Click listener that opens the login screen with the current activity's intent extras, limited to
 * this app's package.
 */
package com.xiaomi.passport.ui;

import android.content.Intent;
import android.view.View;

final class LoginRedirectClickListener implements View.OnClickListener {

    private InputRegisterEmailFragment fragment;

    LoginRedirectClickListener(InputRegisterEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
        intent.setPackage(fragment.getActivity().getPackageName());
        intent.putExtras(fragment.getActivity().getIntent());
        // Started from the activity rather than the fragment, so the result comes back to the
        // activity with request code 256.
        fragment.getActivity().startActivityForResult(intent, 256);
    }
}
