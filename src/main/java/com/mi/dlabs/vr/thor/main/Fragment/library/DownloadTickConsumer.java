package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

final class DownloadTickConsumer implements Consumer {
    /**
     * Routes a download stream's value to the view holder it was built for.
     */
    private final LibraryAppFragment.AppViewHolder holder;

    private DownloadTickConsumer(LibraryAppFragment.AppViewHolder appViewHolder) {
        this.holder = appViewHolder;
    }

    public static Consumer factory(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new DownloadTickConsumer(appViewHolder);
    }

    @Override
    public final void accept(Object obj) {
        this.holder.handleDownloadTick((Long)obj);
    }
}
