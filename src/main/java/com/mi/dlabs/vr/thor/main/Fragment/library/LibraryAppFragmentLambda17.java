package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Each lambdaFactory call builds a new instance, so every subscription keeps its own captured
 * string.
 */
final class LibraryAppFragmentLambda17 implements ObservableOnSubscribe {
    private final LibraryAppFragment libraryAppFragment;
    private final String str;

    private LibraryAppFragmentLambda17(LibraryAppFragment libraryAppFragment, String str) {
        this.libraryAppFragment = libraryAppFragment;
        this.str = str;
    }

    private static ObservableOnSubscribe getLambda(LibraryAppFragment libraryAppFragment, String str) {
        return new LibraryAppFragmentLambda17(libraryAppFragment, str);
    }

    public static ObservableOnSubscribe lambdaFactory(LibraryAppFragment libraryAppFragment, String str) {
        return new LibraryAppFragmentLambda17(libraryAppFragment, str);
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // Hands each subscriber's emitter, with that string, to findIndexOnSubscribe.
        this.libraryAppFragment.findIndexOnSubscribe(this.str, emitter);
    }
}
