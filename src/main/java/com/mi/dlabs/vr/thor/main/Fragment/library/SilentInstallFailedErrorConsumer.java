/*
 * Passes each value it is given, cast to Throwable, to the static
 * LibraryAppFragment.handleSilentInstallFailedError.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so factory returns one shared instance to every caller.
 */
final class SilentInstallFailedErrorConsumer implements Consumer {
    private static final SilentInstallFailedErrorConsumer instance = new SilentInstallFailedErrorConsumer();

    private SilentInstallFailedErrorConsumer() {
    }

    public static Consumer factory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // The raw Consumer receives Object, so a non-Throwable value throws ClassCastException
        // before the handler is ever reached.
        LibraryAppFragment.handleSilentInstallFailedError((Throwable) obj);
    }
}
