/*
 * Passes an Integer emitted by an RxJava stream to the fragment's handleSummaryUpdateResult. Each
 * factory call builds a new consumer bound to the given fragment.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

final class SummaryUpdateResultConsumer implements Consumer {
    private final LibraryAppFragment libraryAppFragment;

    private SummaryUpdateResultConsumer(LibraryAppFragment libraryAppFragment) {
        this.libraryAppFragment = libraryAppFragment;
    }

    private static Consumer getLambda(LibraryAppFragment libraryAppFragment) {
        return new SummaryUpdateResultConsumer(libraryAppFragment);
    }

    public static Consumer factory(LibraryAppFragment libraryAppFragment) {
        return new SummaryUpdateResultConsumer(libraryAppFragment);
    }

    @Override
    public final void accept(Object obj) {
        // The emitted value must be an Integer; any other type fails this cast before the fragment
        // is called.
        this.libraryAppFragment.handleSummaryUpdateResult((Integer) obj);
    }
}
