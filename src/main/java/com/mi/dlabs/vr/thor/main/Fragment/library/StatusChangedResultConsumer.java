/*
 * Passes an Integer from an RxJava stream to the fragment's handleStatusChangedResult, together
 * with the MyAppItem fixed at creation, so each result is handled for the item this consumer was
 * built with.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import io.reactivex.functions.Consumer;

final class StatusChangedResultConsumer implements Consumer {
    private final LibraryAppFragment libraryAppFragment;
    private final MyAppItem myAppItem;

    private StatusChangedResultConsumer(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem) {
        this.libraryAppFragment = libraryAppFragment;
        this.myAppItem = myAppItem;
    }

    private static Consumer getLambda(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem) {
        return new StatusChangedResultConsumer(libraryAppFragment, myAppItem);
    }

    public static Consumer factory(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem) {
        // Every call returns a new consumer, so consumers for different items do not share state.
        return new StatusChangedResultConsumer(libraryAppFragment, myAppItem);
    }

    @Override
    public final void accept(Object obj) {
        // A value that is not an Integer throws ClassCastException here, before the fragment is
        // called.
        this.libraryAppFragment.handleStatusChangedResult(this.myAppItem, (Integer) obj);
    }
}
