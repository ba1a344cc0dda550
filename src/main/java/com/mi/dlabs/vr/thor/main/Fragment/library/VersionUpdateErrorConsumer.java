/*
 * Passes each value it is given, cast to Throwable, to the static
 * LibraryAppFragment.handleVersionUpdateError.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every factory call.
 */
final class VersionUpdateErrorConsumer implements Consumer {
    private static final VersionUpdateErrorConsumer instance = new VersionUpdateErrorConsumer();

    private VersionUpdateErrorConsumer() {
    }

    public static Consumer factory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer receives Object, so a non-Throwable value throws ClassCastException
        // before the handler is reached.
        LibraryAppFragment.handleVersionUpdateError((Throwable) obj);
    }
}
