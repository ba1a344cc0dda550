/*
 * Button handler for the license dialog that finishes LicenseActivity whichever button is pressed.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class LicenseConfirmListener implements OnClickListener {
    private LicenseActivity activity;

    LicenseConfirmListener(LicenseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
