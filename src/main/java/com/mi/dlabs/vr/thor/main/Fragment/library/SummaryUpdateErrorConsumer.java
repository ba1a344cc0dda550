/*
 * Passes each value it is given, cast to Throwable, to the static
 * LibraryAppFragment.handleSummaryUpdateError.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every factory call.
 */
final class SummaryUpdateErrorConsumer implements Consumer {
    private static final SummaryUpdateErrorConsumer instance = new SummaryUpdateErrorConsumer();

    private SummaryUpdateErrorConsumer() {
    }

    public static Consumer factory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer receives Object, so a non-Throwable value throws ClassCastException
        // before the handler is reached.
        LibraryAppFragment.handleSummaryUpdateError((Throwable) obj);
    }
}
