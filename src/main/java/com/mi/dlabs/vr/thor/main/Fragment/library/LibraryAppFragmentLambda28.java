package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import java.util.Comparator;

/**
 * Stateless comparator shared by all callers. Ordering is whatever compareItems2 returns.
 */
final class LibraryAppFragmentLambda28 implements Comparator {
    private static final LibraryAppFragmentLambda28 instance = new LibraryAppFragmentLambda28();

    private LibraryAppFragmentLambda28() {
    }

    public static Comparator lambdaFactory() {
        return instance;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Non-MyAppItem elements throw ClassCastException here.
        return LibraryAppFragment.compareItems2((MyAppItem) obj, (MyAppItem) obj2);
    }
}
