package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.view.View;

/**
 * Forwards view clicks to onInitViewClick on the captured fragment, passing the clicked view
 * through unchanged.
 */
final class LibraryAppFragmentLambda18 implements View.OnClickListener {
    private final LibraryAppFragment libraryAppFragment;

    private LibraryAppFragmentLambda18(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static View.OnClickListener getLambda(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda18(libraryAppFragment);
    }

    public static View.OnClickListener lambdaFactory(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda18(libraryAppFragment);
    }

    @Override
    public final void onClick(View view) {
        // The fragment stays referenced while this listener is attached.
        this.libraryAppFragment.onInitViewClick(view);
    }
}
