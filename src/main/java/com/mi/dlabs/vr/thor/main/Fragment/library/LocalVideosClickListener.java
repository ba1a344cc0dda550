/*
 * Turns a view click into a call to the fragment's onInitViewClick, passing the clicked View
 * along.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.view.View;

final class LocalVideosClickListener implements View.OnClickListener {
    private final LibraryAppFragment libraryAppFragment;

    private LocalVideosClickListener(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static View.OnClickListener getLambda(LibraryAppFragment libraryAppFragment) {
        return new LocalVideosClickListener(libraryAppFragment);
    }

    public static View.OnClickListener factory(LibraryAppFragment libraryAppFragment) {
        return new LocalVideosClickListener(libraryAppFragment);
    }

    @Override
    public final void onClick(View view) {
        // The View is passed through unchanged, so one listener of this type can be attached to
        // several views, and the fragment method receives whichever one was clicked.
        this.libraryAppFragment.onInitViewClick(view);
    }
}
