/*
 * Passes a dialog's negative-button click to the static
 * LibraryAppFragment.onDownloadReasonNegativeClick, with the dialog and clicked button index
 * unchanged.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.content.DialogInterface;

final class DownloadReasonNegativeClickListener implements DialogInterface.OnClickListener {
    /**
     * The listener holds no state, so one shared instance serves every dialog, and factory returns
     * this same object each time.
     */
    private static final DownloadReasonNegativeClickListener instance = new DownloadReasonNegativeClickListener();

    private DownloadReasonNegativeClickListener() {
    }

    public static DialogInterface.OnClickListener factory() {
        return instance;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LibraryAppFragment.onDownloadReasonNegativeClick(dialogInterface, i);
    }
}
