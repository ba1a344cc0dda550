/*
 * Runnable for an email registration that succeeded but is not yet activated: it records a page
 * event, opens the unactivated-account screen, and then finishes the current activity.
 */
package com.xiaomi.passport.ui;

import android.content.Intent;

final class EmailUnactivatedRunnable implements Runnable {

    private InputRegisterEmailFragment fragment;

    EmailUnactivatedRunnable(InputRegisterEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.trackPageEvent("email_reg_success_but_unactivated");
        Intent intent = new Intent();
        intent.setAction("com.xiaomi.account.action.XIAOMI_ACCOUNT_UNACTIVATED");
        // Passes the fragment's own arguments on, so the next screen gets the same inputs.
        intent.putExtras(fragment.getArguments());
        intent.setPackage(fragment.getActivity().getPackageName());
        fragment.startActivity(intent);
        fragment.onCodeSent();
        fragment.getActivity().finish();
    }
}
