/*
 * Passes each value it is given, cast to Throwable, to the static
 * LibraryAppFragment.handleStatusChangedError.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every factory call.
 */
final class StatusChangedErrorConsumer implements Consumer {
    private static final StatusChangedErrorConsumer instance = new StatusChangedErrorConsumer();

    private StatusChangedErrorConsumer() {
    }

    public static Consumer factory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer receives Object, so a non-Throwable value throws ClassCastException
        // before the handler is reached.
        LibraryAppFragment.handleStatusChangedError((Throwable) obj);
    }
}
