/*
 * Wraps the fragment's mergeDataAsyncOnSubscribe as an RxJava ObservableOnSubscribe. Subscribing
 * to an Observable built from it calls that method with the emitter, and the fragment decides what
 * to emit and when to complete.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Each factory call builds a new instance holding the fragment.
 */
final class MergeDataAsyncOnSubscribe implements ObservableOnSubscribe {
    private final LibraryAppFragment libraryAppFragment;

    private MergeDataAsyncOnSubscribe(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static ObservableOnSubscribe getLambda(LibraryAppFragment libraryAppFragment) {
        return new MergeDataAsyncOnSubscribe(libraryAppFragment);
    }

    public static ObservableOnSubscribe factory(LibraryAppFragment libraryAppFragment) {
        return new MergeDataAsyncOnSubscribe(libraryAppFragment);
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // This runs again for each new subscriber, so the fragment's merge work is repeated for
        // every subscription, not shared between them.
        this.libraryAppFragment.mergeDataAsyncOnSubscribe(emitter);
    }
}
