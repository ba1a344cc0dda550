/*
 * Turns a view click into a call to onCloseClick on the one dialog captured at construction,
 * passing the clicked view along, so the listener can be given to any view's click setter.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.view.View;

final class AppDialogCloseClickListener implements View.OnClickListener {
    private final LibraryAppFragment.AppDialog dialog;

    private AppDialogCloseClickListener(LibraryAppFragment.AppDialog appDialog) {
        this.dialog = appDialog;
    }

    private static View.OnClickListener create(LibraryAppFragment.AppDialog appDialog) {
        return new AppDialogCloseClickListener(appDialog);
    }

    /**
     * Builds a new listener on each call; none is cached or shared.
     */
    public static View.OnClickListener factory(LibraryAppFragment.AppDialog appDialog) {
        return new AppDialogCloseClickListener(appDialog);
    }

    @Override
    public final void onClick(View view) {
        this.dialog.onCloseClick(view);
    }
}
