package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Each lambdaFactory call builds a new instance holding the fragment.
 */
final class LibraryAppFragmentLambda25 implements ObservableOnSubscribe {
    private final LibraryAppFragment libraryAppFragment;

    private LibraryAppFragmentLambda25(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static ObservableOnSubscribe getLambda(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda25(libraryAppFragment);
    }

    public static ObservableOnSubscribe lambdaFactory(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda25(libraryAppFragment);
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // Each subscriber's emitter goes straight to mergeDataAsyncOnSubscribe.
        this.libraryAppFragment.mergeDataAsyncOnSubscribe(emitter);
    }
}
