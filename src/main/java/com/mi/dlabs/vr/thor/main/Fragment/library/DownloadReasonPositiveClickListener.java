/*
 * Sends a dialog's positive-button click to onDownloadReasonPositiveClick on the
 * LibraryAppFragment given to factory, with the dialog and clicked button index unchanged.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.content.DialogInterface;

final class DownloadReasonPositiveClickListener implements DialogInterface.OnClickListener {
    private final LibraryAppFragment libraryAppFragment;

    private DownloadReasonPositiveClickListener(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static DialogInterface.OnClickListener getLambda(LibraryAppFragment libraryAppFragment) {
        return new DownloadReasonPositiveClickListener(libraryAppFragment);
    }

    /**
     * Each call builds a new listener bound to the given fragment. A shared instance like the
     * negative listener's would not work, because this listener must know which fragment to call.
     */
    public static DialogInterface.OnClickListener factory(LibraryAppFragment libraryAppFragment) {
        return new DownloadReasonPositiveClickListener(libraryAppFragment);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.libraryAppFragment.onDownloadReasonPositiveClick(dialogInterface, i);
    }
}
