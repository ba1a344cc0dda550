/*
 * Passes each value it is given, cast to Throwable, to LibraryAppFragment.handleUninstallError.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every factory call.
 */
final class UninstallErrorConsumer implements Consumer {
    private static final UninstallErrorConsumer instance = new UninstallErrorConsumer();

    private UninstallErrorConsumer() {
    }

    public static Consumer factory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer receives Object, so a non-Throwable value throws ClassCastException
        // before the handler runs.
        LibraryAppFragment.handleUninstallError((Throwable) obj);
    }
}
