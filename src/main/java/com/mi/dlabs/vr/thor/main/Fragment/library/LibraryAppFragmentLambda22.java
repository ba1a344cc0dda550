package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every lambdaFactory call.
 */
final class LibraryAppFragmentLambda22 implements Consumer {
    private static final LibraryAppFragmentLambda22 instance = new LibraryAppFragmentLambda22();

    private LibraryAppFragmentLambda22() {
    }

    public static Consumer lambdaFactory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // Static error handler.
        LibraryAppFragment.loadDataSecondError((Throwable) obj);
    }
}
