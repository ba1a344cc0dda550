package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every lambdaFactory call.
 */
final class LibraryAppFragmentLambda12 implements Consumer {
    private static final LibraryAppFragmentLambda12 instance = new LibraryAppFragmentLambda12();

    private LibraryAppFragmentLambda12() {
    }

    public static Consumer lambdaFactory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // Static error handler.
        LibraryAppFragment.handleSummaryUpdateError((Throwable) obj);
    }
}
