/*
 * Cancel handler for the license dialog: cancelling the dialog closes the whole LicenseActivity,
 * not only the dialog.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class LicenseCancelListener implements OnCancelListener {
    private LicenseActivity activity;

    LicenseCancelListener(LicenseActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
