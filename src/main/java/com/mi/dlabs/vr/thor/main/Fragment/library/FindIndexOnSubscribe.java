/*
 * Supplies the subscribe step of an RxJava Observable. When a subscriber attaches, the fragment's
 * findIndexOnSubscribe runs with the captured string and the emitter, so that method decides what
 * is emitted and when the stream ends.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Each factory call builds a new instance, so every subscription keeps its own captured
 * string.
 */
final class FindIndexOnSubscribe implements ObservableOnSubscribe {
    private final LibraryAppFragment libraryAppFragment;
    private final String str;

    private FindIndexOnSubscribe(LibraryAppFragment libraryAppFragment, String str) {
        this.libraryAppFragment = libraryAppFragment;
        this.str = str;
    }

    private static ObservableOnSubscribe getLambda(LibraryAppFragment libraryAppFragment, String str) {
        return new FindIndexOnSubscribe(libraryAppFragment, str);
    }

    public static ObservableOnSubscribe factory(LibraryAppFragment libraryAppFragment, String str) {
        return new FindIndexOnSubscribe(libraryAppFragment, str);
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // Runs on the thread where the subscription happens, so a scheduler set with subscribeOn
        // decides where the fragment's lookup runs.
        this.libraryAppFragment.findIndexOnSubscribe(this.str, emitter);
    }
}
