/*
 * Acts as an error callback for a download tied to one app item. It pairs each Throwable it
 * receives with the item captured at construction and hands both to the fragment's
 * handleNewDownloadError.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import io.reactivex.functions.Consumer;

final class NewDownloadErrorConsumer implements Consumer {
    private final LibraryAppFragment fragment;
    private final MyAppItem item;

    private NewDownloadErrorConsumer(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem) {
        this.fragment = libraryAppFragment;
        this.item = myAppItem;
    }

    private static Consumer create(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem) {
        return new NewDownloadErrorConsumer(libraryAppFragment, myAppItem);
    }

    public static Consumer factory(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem) {
        return new NewDownloadErrorConsumer(libraryAppFragment, myAppItem);
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer receives Object, so any value that is not a Throwable fails this cast
        // with a ClassCastException before the fragment is called.
        this.fragment.handleNewDownloadError(this.item, (Throwable)obj);
    }
}
