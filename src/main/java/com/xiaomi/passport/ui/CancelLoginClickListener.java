package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CancelLoginClickListener implements OnClickListener {
    private LoginBaseFragment fragment;

    CancelLoginClickListener(LoginBaseFragment loginBaseFragment) {
        this.fragment = loginBaseFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // -1 is the same value as Activity.RESULT_OK.
        this.fragment.finishWithResultCode(-1);
    }
}
