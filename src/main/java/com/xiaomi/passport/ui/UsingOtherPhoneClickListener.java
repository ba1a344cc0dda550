/*
 * Button handler for the registration-failed dialog. It opens the registration page through the
 * fragment held by RegisterFailedCallback, whichever button is pressed.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class UsingOtherPhoneClickListener implements OnClickListener {
    private RegisterFailedCallback owner;

    UsingOtherPhoneClickListener(RegisterFailedCallback registerFailedCallback) {
        this.owner = registerFailedCallback;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.owner.fragment.openRegisterPage();
    }
}
