package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

final class DownloadTickConsumer implements Consumer {
    /**
     * Holds no state because the tick handler is static, so one shared instance serves all
     * callers.
     */
    private static final DownloadTickConsumer instance = new DownloadTickConsumer();

    private DownloadTickConsumer() {
    }

    public static Consumer factory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        LibraryAppFragment.AppViewHolder.handleDownloadTick((Long)obj);
    }
}
