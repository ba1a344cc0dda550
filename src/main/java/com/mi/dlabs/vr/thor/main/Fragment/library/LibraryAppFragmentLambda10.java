package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so lambdaFactory returns one shared instance to every caller.
 */
final class LibraryAppFragmentLambda10 implements Consumer {
    private static final LibraryAppFragmentLambda10 instance = new LibraryAppFragmentLambda10();

    private LibraryAppFragmentLambda10() {
    }

    public static Consumer lambdaFactory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // Silent-install errors go to a static handler.
        LibraryAppFragment.handleSilentInstallFailedError((Throwable) obj);
    }
}
