package com.mi.dlabs.vr.thor.main.Fragment.library;

import io.reactivex.functions.Consumer;

/**
 * Captures nothing, so one shared instance serves every lambdaFactory call.
 */
final class LibraryAppFragmentLambda16 implements Consumer {
    private static final LibraryAppFragmentLambda16 instance = new LibraryAppFragmentLambda16();

    private LibraryAppFragmentLambda16() {
    }

    public static Consumer lambdaFactory() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        // Static error handler.
        LibraryAppFragment.handleUninstallError((Throwable) obj);
    }
}
