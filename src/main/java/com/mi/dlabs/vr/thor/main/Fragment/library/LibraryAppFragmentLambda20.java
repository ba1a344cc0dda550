package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every lambdaFactory call.
 */
final class LibraryAppFragmentLambda20 implements Consumer {
    private static final LibraryAppFragmentLambda20 instance = new LibraryAppFragmentLambda20();

    private LibraryAppFragmentLambda20() {
    }

    public static Consumer lambdaFactory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // Static error handler.
        LibraryAppFragment.loadDataFirstError((Throwable) obj);
    }
}
