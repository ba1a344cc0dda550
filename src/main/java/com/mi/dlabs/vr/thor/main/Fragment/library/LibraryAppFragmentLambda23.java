package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Sends the emitted list to mergeDataAndRefreshUIResult on the captured fragment.
 */
final class LibraryAppFragmentLambda23 implements Consumer {
    private final LibraryAppFragment libraryAppFragment;

    private LibraryAppFragmentLambda23(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static Consumer getLambda(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda23(libraryAppFragment);
    }

    public static Consumer lambdaFactory(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda23(libraryAppFragment);
    }

    @Override
    public final void accept(Object obj) {
        // The cast checks only that the value is a List. Element types are not checked here.
        this.libraryAppFragment.mergeDataAndRefreshUIResult((List) obj);
    }
}
