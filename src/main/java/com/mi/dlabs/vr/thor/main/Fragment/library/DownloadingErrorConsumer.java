/*
 * Passes each value it is given, cast to Throwable, to LibraryAppFragment.handleDownloadingError.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every factory call.
 */
final class DownloadingErrorConsumer implements Consumer {
    private static final DownloadingErrorConsumer instance = new DownloadingErrorConsumer();

    private DownloadingErrorConsumer() {
    }

    public static Consumer factory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer receives Object, so a non-Throwable value throws ClassCastException
        // before the handler runs.
        LibraryAppFragment.handleDownloadingError((Throwable) obj);
    }
}
