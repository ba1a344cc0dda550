package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import java.util.Comparator;

/**
 * Stateless comparator shared by all callers. Ordering is whatever compareItems1 returns.
 */
final class LibraryAppFragmentLambda27 implements Comparator {
    private static final LibraryAppFragmentLambda27 instance = new LibraryAppFragmentLambda27();

    private LibraryAppFragmentLambda27() {
    }

    public static Comparator lambdaFactory() {
        return instance;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Non-MyAppItem elements throw ClassCastException here.
        return LibraryAppFragment.compareItems1((MyAppItem) obj, (MyAppItem) obj2);
    }
}
