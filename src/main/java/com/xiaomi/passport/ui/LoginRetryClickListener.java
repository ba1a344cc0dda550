/*
 * Dialog button handler that sends the user from the login fragment to the registration page,
 * whichever button it is attached to.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class LoginRetryClickListener implements OnClickListener {
    private LoginBaseFragment fragment;

    LoginRetryClickListener(LoginBaseFragment loginBaseFragment) {
        this.fragment = loginBaseFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.openRegisterPage();
    }
}
