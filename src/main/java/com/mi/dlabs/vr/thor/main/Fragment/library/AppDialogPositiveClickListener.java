/*
 * Binds a dialog and a string so that each later click calls onPositiveClick with the stored
 * string and the clicked view. Both values are fixed when the listener is built and do not change
 * afterwards.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.view.View;

final class AppDialogPositiveClickListener implements View.OnClickListener {
    private final LibraryAppFragment.AppDialog dialog;
    /**
     * Passed unchanged as the first argument on every click.
     */
    private final String text;

    private AppDialogPositiveClickListener(LibraryAppFragment.AppDialog appDialog, String str) {
        this.dialog = appDialog;
        this.text = str;
    }

    private static View.OnClickListener create(LibraryAppFragment.AppDialog appDialog, String str) {
        return new AppDialogPositiveClickListener(appDialog, str);
    }

    public static View.OnClickListener factory(LibraryAppFragment.AppDialog appDialog, String str) {
        return new AppDialogPositiveClickListener(appDialog, str);
    }

    @Override
    public final void onClick(View view) {
        this.dialog.onPositiveClick(this.text, view);
    }
}
