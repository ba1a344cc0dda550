package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every lambdaFactory call.
 */
final class LibraryAppFragmentLambda6 implements Consumer {
    private static final LibraryAppFragmentLambda6 instance = new LibraryAppFragmentLambda6();

    private LibraryAppFragmentLambda6() {
    }

    public static Consumer lambdaFactory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // Static error handler.
        LibraryAppFragment.handleStatusChangedError((Throwable) obj);
    }
}
