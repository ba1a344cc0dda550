/*
 * Dialog button listener that ends the email registration fragment with RESULT_OK, whichever
 * button was pressed, because the which argument is not read.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class EmailDialogClickListener implements DialogInterface.OnClickListener {

    private InputRegisterEmailFragment fragment;

    EmailDialogClickListener(InputRegisterEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.finishWithResultCode(Activity.RESULT_OK);
    }
}
