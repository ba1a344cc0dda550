/*
 * Adapts a privacy callback to a dialog button. A click dismisses the dialog and then reports
 * refusal through onExit, but only when a callback was supplied.
 */
package com.mi.dlabs.vr.vrbiz.account;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private final PrivacyDialog.PrivacyCallback listener;

    private ExitClickListener(PrivacyDialog.PrivacyCallback listener) {
        this.listener = listener;
    }

    public static DialogInterface.OnClickListener create(PrivacyDialog.PrivacyCallback listener) {
        return new ExitClickListener(listener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrivacyDialog.PrivacyCallback l = this.listener;
        // Dismissal is unconditional and comes first, so the dialog closes even when the callback
        // is null.
        dialog.dismiss();
        if (l != null) {
            l.onExit();
        }
    }
}
