package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Sends each emitted Integer to handleVersionUpdateResult on the captured fragment.
 */
final class LibraryAppFragmentLambda13 implements Consumer {
    private final LibraryAppFragment libraryAppFragment;

    private LibraryAppFragmentLambda13(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static Consumer getLambda(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda13(libraryAppFragment);
    }

    public static Consumer lambdaFactory(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda13(libraryAppFragment);
    }

    @Override
    public final void accept(Object obj) {
        // Any non-Integer value throws ClassCastException here, while null passes on.
        this.libraryAppFragment.handleVersionUpdateResult((Integer) obj);
    }
}
