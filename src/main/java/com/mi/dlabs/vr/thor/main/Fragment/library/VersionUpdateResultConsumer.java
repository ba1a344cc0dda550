/*
 * Passes an Integer emitted by an RxJava stream to the fragment's handleVersionUpdateResult. Each
 * factory call builds a new consumer tied to the given fragment.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

final class VersionUpdateResultConsumer implements Consumer {
    private final LibraryAppFragment libraryAppFragment;

    private VersionUpdateResultConsumer(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static Consumer getLambda(LibraryAppFragment libraryAppFragment) {
        return new VersionUpdateResultConsumer(libraryAppFragment);
    }

    public static Consumer factory(LibraryAppFragment libraryAppFragment) {
        return new VersionUpdateResultConsumer(libraryAppFragment);
    }

    @Override
    public final void accept(Object obj) {
        // Only an Integer gets through this cast; any other value throws ClassCastException before
        // reaching the fragment.
        this.libraryAppFragment.handleVersionUpdateResult((Integer) obj);
    }
}
