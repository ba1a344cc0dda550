package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.a_2;
import io.reactivex.d_2;

/**
 * Each lambdaFactory call builds a new instance holding the fragment.
 */
final class LibraryAppFragmentLambda25 implements d_2 {
    private final LibraryAppFragment libraryAppFragment;

    private LibraryAppFragmentLambda25(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static d_2 getLambda(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda25(libraryAppFragment);
    }

    public static d_2 lambdaFactory(LibraryAppFragment libraryAppFragment) {
        return new LibraryAppFragmentLambda25(libraryAppFragment);
    }

    @Override
    public final void subscribe$43f8f32(a_2 emitter) {
        // Each subscriber's emitter goes straight to mergeDataAsyncOnSubscribe.
        this.libraryAppFragment.mergeDataAsyncOnSubscribe(emitter);
    }
}
