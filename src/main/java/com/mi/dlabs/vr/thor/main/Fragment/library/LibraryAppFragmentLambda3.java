package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.content.DialogInterface;

/**
 * Listener for the download-reason dialog's positive button, bound to the fragment that created
 * it.
 */
final class LibraryAppFragmentLambda3 implements DialogInterface.OnClickListener {
    private final LibraryAppFragment libraryAppFragment;

    private LibraryAppFragmentLambda3(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static DialogInterface.OnClickListener getLambda(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda3(libraryAppFragment);
    }

    public static DialogInterface.OnClickListener lambdaFactory(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda3(libraryAppFragment);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Passes the dialog and the clicked button index through unchanged.
        this.libraryAppFragment.onDownloadReasonPositiveClick(dialogInterface, i);
    }
}
