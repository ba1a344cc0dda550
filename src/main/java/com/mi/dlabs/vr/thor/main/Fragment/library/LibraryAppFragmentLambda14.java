package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every lambdaFactory call.
 */
final class LibraryAppFragmentLambda14 implements Consumer {
    private static final LibraryAppFragmentLambda14 instance = new LibraryAppFragmentLambda14();

    private LibraryAppFragmentLambda14() {
    }

    public static Consumer lambdaFactory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // Static error handler.
        LibraryAppFragment.handleVersionUpdateError((Throwable) obj);
    }
}
