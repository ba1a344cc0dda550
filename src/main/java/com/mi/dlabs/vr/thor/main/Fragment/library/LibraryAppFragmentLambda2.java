package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every lambdaFactory call.
 */
final class LibraryAppFragmentLambda2 implements Consumer {
    private static final LibraryAppFragmentLambda2 instance = new LibraryAppFragmentLambda2();

    private LibraryAppFragmentLambda2() {
    }

    public static Consumer lambdaFactory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // Static error handler.
        LibraryAppFragment.handleDownloadingError((Throwable) obj);
    }
}
