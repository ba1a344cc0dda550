package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.content.DialogInterface;

/**
 * The negative-button handler is static and needs no fragment, so one shared instance serves every
 * dialog.
 */
final class LibraryAppFragmentLambda4 implements DialogInterface.OnClickListener {
    private static final LibraryAppFragmentLambda4 instance = new LibraryAppFragmentLambda4();

    private LibraryAppFragmentLambda4() {
    }

    public static DialogInterface.OnClickListener lambdaFactory() {
        return instance;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LibraryAppFragment.onDownloadReasonNegativeClick(dialogInterface, i);
    }
}
