/*
 * Button handler for a verification-code dialog that closes the activity hosting
 * InputRegisterVCodeFragment, whichever button it is attached to.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class VCodeDialogFinishListener implements OnClickListener {
    private InputRegisterVCodeFragment fragment;

    VCodeDialogFinishListener(InputRegisterVCodeFragment inputRegisterVCodeFragment) {
        this.fragment = inputRegisterVCodeFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.getActivity().finish();
    }
}
