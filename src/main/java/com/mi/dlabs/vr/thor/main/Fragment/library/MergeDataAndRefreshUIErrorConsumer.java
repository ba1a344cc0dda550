/*
 * Passes each value it is given, cast to Throwable, to the static
 * LibraryAppFragment.mergeDataAndRefreshUIError.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every factory call.
 */
final class MergeDataAndRefreshUIErrorConsumer implements Consumer {
    private static final MergeDataAndRefreshUIErrorConsumer instance = new MergeDataAndRefreshUIErrorConsumer();

    private MergeDataAndRefreshUIErrorConsumer() {
    }

    public static Consumer factory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer receives Object, so a non-Throwable value throws ClassCastException
        // before the handler is ever reached.
        LibraryAppFragment.mergeDataAndRefreshUIError((Throwable) obj);
    }
}
