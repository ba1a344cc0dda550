package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import io.reactivex.functions.Consumer;

/**
 * Binds the fragment, an app item and a string at creation, so every Integer emitted later goes to
 * handleDownloadingResult with those same captured values.
 */
final class LibraryAppFragmentLambda1 implements Consumer {
    private final LibraryAppFragment libraryAppFragment;
    private final MyAppItem myAppItem;
    private final String str;

    private LibraryAppFragmentLambda1(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem, String str) {
        this.libraryAppFragment = libraryAppFragment;
        this.myAppItem = myAppItem;
        this.str = str;
    }

    private static Consumer getLambda(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem, String str) {
        return new LibraryAppFragmentLambda1(libraryAppFragment, myAppItem, str);
    }

    public static Consumer lambdaFactory(LibraryAppFragment libraryAppFragment, MyAppItem myAppItem, String str) {
        return new LibraryAppFragmentLambda1(libraryAppFragment, myAppItem, str);
    }

    @Override
    public final void accept(Object obj) {
        // A non-Integer emission fails this cast with ClassCastException, and null passes through
        // unchanged.
        this.libraryAppFragment.handleDownloadingResult(this.myAppItem, this.str, (Integer) obj);
    }
}
