/*
 * Passes a List from an RxJava stream to the fragment's loadDataSecondResult. Each factory call
 * returns a new consumer tied to the given fragment.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

import java.util.List;

final class LoadDataSecondResultConsumer implements Consumer {
    private final LibraryAppFragment libraryAppFragment;

    private LoadDataSecondResultConsumer(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static Consumer getLambda(LibraryAppFragment libraryAppFragment) {
        return new LoadDataSecondResultConsumer(libraryAppFragment);
    }

    public static Consumer factory(LibraryAppFragment libraryAppFragment) {
        return new LoadDataSecondResultConsumer(libraryAppFragment);
    }

    @Override
    public final void accept(Object obj) {
        // Only the List type is checked by this cast; a value that is not a List throws
        // ClassCastException before the fragment is called.
        this.libraryAppFragment.loadDataSecondResult((List) obj);
    }
}
