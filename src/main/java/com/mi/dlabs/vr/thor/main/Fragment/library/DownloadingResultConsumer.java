/*
 * Takes an Integer from an RxJava stream and passes it to the fragment's handleDownloadingResult,
 * along with the app item and string captured when the consumer was built.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import io.reactivex.functions.Consumer;

final class DownloadingResultConsumer implements Consumer {
    private final LibraryAppFragment libraryAppFragment;
    private final MyAppItem myAppItem;
    private final String str;

    private DownloadingResultConsumer(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem, String str) {
        this.libraryAppFragment = libraryAppFragment;
        this.myAppItem = myAppItem;
        this.str = str;
    }

    private static Consumer getLambda(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem, String str) {
        return new DownloadingResultConsumer(libraryAppFragment, myAppItem, str);
    }

    /**
     * The item and string are fixed here, so a result about a different item needs its own
     * consumer from a new factory call.
     */
    public static Consumer factory(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem, String str) {
        return new DownloadingResultConsumer(libraryAppFragment, myAppItem, str);
    }

    @Override
    public final void accept(Object obj) {
        // The emitted value must be an Integer; anything else throws ClassCastException at this
        // cast, before the fragment is reached.
        this.libraryAppFragment.handleDownloadingResult(this.myAppItem, this.str, (Integer) obj);
    }
}
