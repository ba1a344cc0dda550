/*
 * Acts as a result callback for a download tied to one app item. It pairs each Integer it receives
 * with the item captured at construction and hands both to the fragment's handleNewDownloadResult.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import io.reactivex.functions.Consumer;

final class NewDownloadResultConsumer implements Consumer {
    private final LibraryAppFragment fragment;
    private final MyAppItem item;

    private NewDownloadResultConsumer(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem) {
        this.fragment = libraryAppFragment;
        this.item = myAppItem;
    }

    private static Consumer create(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem) {
        return new NewDownloadResultConsumer(libraryAppFragment, myAppItem);
    }

    public static Consumer factory(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem) {
        return new NewDownloadResultConsumer(libraryAppFragment, myAppItem);
    }

    @Override
    public final void accept(Object obj) {
        // Each emitted value is cast to Integer; a value of any other type throws a
        // ClassCastException before the fragment is reached.
        this.fragment.handleNewDownloadResult(this.item, (Integer)obj);
    }
}
