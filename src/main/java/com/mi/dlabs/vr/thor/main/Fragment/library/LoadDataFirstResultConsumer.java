/*
 * Passes a List emitted by an RxJava stream to the fragment's loadDataFirstResult. Each factory
 * call builds a new consumer bound to the fragment passed in.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

import java.util.List;

final class LoadDataFirstResultConsumer implements Consumer {
    private final LibraryAppFragment libraryAppFragment;

    private LoadDataFirstResultConsumer(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static Consumer getLambda(LibraryAppFragment libraryAppFragment) {
        return new LoadDataFirstResultConsumer(libraryAppFragment);
    }

    public static Consumer factory(LibraryAppFragment libraryAppFragment) {
        return new LoadDataFirstResultConsumer(libraryAppFragment);
    }

    @Override
    public final void accept(Object obj) {
        // The raw List cast checks only that the value is a List; the element type is not checked
        // here.
        this.libraryAppFragment.loadDataFirstResult((List) obj);
    }
}
