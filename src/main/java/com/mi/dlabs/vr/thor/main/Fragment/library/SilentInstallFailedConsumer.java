/*
 * Receives each value from an RxJava stream as an Integer and passes it to the fragment's
 * handleSilentInstallFailed. Unlike the item-bound consumers, it carries only the fragment.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

final class SilentInstallFailedConsumer implements Consumer {
    private final LibraryAppFragment fragment;

    private SilentInstallFailedConsumer(LibraryAppFragment libraryAppFragment) {
        this.fragment = libraryAppFragment;
    }

    private static Consumer create(LibraryAppFragment libraryAppFragment) {
        return new SilentInstallFailedConsumer(libraryAppFragment);
    }

    public static Consumer factory(LibraryAppFragment libraryAppFragment) {
        return new SilentInstallFailedConsumer(libraryAppFragment);
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer receives Object; a value that is not an Integer fails this cast with a
        // ClassCastException.
        this.fragment.handleSilentInstallFailed((Integer)obj);
    }
}
