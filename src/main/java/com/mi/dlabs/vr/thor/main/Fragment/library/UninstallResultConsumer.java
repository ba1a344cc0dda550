/*
 * Passes an Integer from an RxJava stream to the fragment's handleUninstallResult, together with
 * the string captured when the consumer was built.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

final class UninstallResultConsumer implements Consumer {
    private final LibraryAppFragment libraryAppFragment;
    private final String str;

    private UninstallResultConsumer(LibraryAppFragment libraryAppFragment, String str) {
        this.libraryAppFragment = libraryAppFragment;
        this.str = str;
    }

    private static Consumer getLambda(LibraryAppFragment libraryAppFragment, String str) {
        return new UninstallResultConsumer(libraryAppFragment, str);
    }

    /**
     * The string is fixed here, so every result this consumer receives is reported with that same
     * string.
     */
    public static Consumer factory(LibraryAppFragment libraryAppFragment, String str) {
        return new UninstallResultConsumer(libraryAppFragment, str);
    }

    @Override
    public final void accept(Object obj) {
        // A non-Integer value throws ClassCastException at this cast, and the fragment is not
        // called.
        this.libraryAppFragment.handleUninstallResult(this.str, (Integer) obj);
    }
}
