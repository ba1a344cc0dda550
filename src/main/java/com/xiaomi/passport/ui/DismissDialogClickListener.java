/*
 * Click listener that dismisses the AppDialog given to its constructor whenever the view it is
 * attached to is clicked.
 */
package com.xiaomi.passport.ui;

import android.view.View;
import com.xiaomi.passport.widget.AppDialog;

final class DismissDialogClickListener implements View.OnClickListener {

    private AppDialog dialog;

    DismissDialogClickListener(InputRegisterEmailFragment fragment, AppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
