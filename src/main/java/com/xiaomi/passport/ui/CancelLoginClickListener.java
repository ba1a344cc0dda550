/*
 * Dialog button handler that ends the login fragment's flow with Activity.RESULT_OK, so leaving
 * through this dialog gives the caller a success code.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CancelLoginClickListener implements OnClickListener {
    private LoginBaseFragment fragment;

    CancelLoginClickListener(LoginBaseFragment loginBaseFragment) {
        this.fragment = loginBaseFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.finishWithResultCode(Activity.RESULT_OK);
    }
}
