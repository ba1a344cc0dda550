/*
 * Serves as an RxJava Consumer that hands each value it receives to the view holder's
 * handleDownloadError, treating that value as a Throwable.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

final class DownloadErrorConsumer implements Consumer {
    private final LibraryAppFragment.AppViewHolder holder;

    private DownloadErrorConsumer(LibraryAppFragment.AppViewHolder appViewHolder) {
        this.holder = appViewHolder;
    }

    private static Consumer create(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new DownloadErrorConsumer(appViewHolder);
    }

    public static Consumer factory(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new DownloadErrorConsumer(appViewHolder);
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer receives Object, so any value that is not a Throwable fails this cast
        // with a ClassCastException.
        this.holder.handleDownloadError((Throwable)obj);
    }
}
