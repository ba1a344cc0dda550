package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every lambdaFactory call.
 */
final class LibraryAppFragmentLambda24 implements Consumer {
    private static final LibraryAppFragmentLambda24 instance = new LibraryAppFragmentLambda24();

    private LibraryAppFragmentLambda24() {
    }

    public static Consumer lambdaFactory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // Static error handler.
        LibraryAppFragment.mergeDataAndRefreshUIError((Throwable) obj);
    }
}
