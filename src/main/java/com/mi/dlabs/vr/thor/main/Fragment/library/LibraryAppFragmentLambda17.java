package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.a_2;
import io.reactivex.d_2;

/**
 * Each lambdaFactory call builds a new instance, so every subscription keeps its own captured
 * string.
 */
final class LibraryAppFragmentLambda17 implements d_2 {
    private final LibraryAppFragment libraryAppFragment;
    private final String str;

    private LibraryAppFragmentLambda17(LibraryAppFragment libraryAppFragment, String str) {
        this.libraryAppFragment = libraryAppFragment;
        this.str = str;
    }

    private static d_2 getLambda(LibraryAppFragment libraryAppFragment, String str) {
        return new LibraryAppFragmentLambda17(libraryAppFragment, str);
    }

    public static d_2 lambdaFactory(LibraryAppFragment libraryAppFragment, String str) {
        return new LibraryAppFragmentLambda17(libraryAppFragment, str);
    }

    @Override
    public final void subscribe$43f8f32(a_2 emitter) {
        // Hands each subscriber's emitter, with that string, to findIndexOnSubscribe.
        this.libraryAppFragment.findIndexOnSubscribe(this.str, emitter);
    }
}
