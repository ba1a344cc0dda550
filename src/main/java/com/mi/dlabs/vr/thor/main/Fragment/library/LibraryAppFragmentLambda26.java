package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import java.util.Comparator;

/**
 * Stateless comparator shared by all callers. Ordering is whatever compareItems0 returns.
 */
final class LibraryAppFragmentLambda26 implements Comparator {
    private static final LibraryAppFragmentLambda26 instance = new LibraryAppFragmentLambda26();

    private LibraryAppFragmentLambda26() {
    }

    public static Comparator lambdaFactory() {
        return instance;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Non-MyAppItem elements throw ClassCastException here.
        return LibraryAppFragment.compareItems0((MyAppItem) obj, (MyAppItem) obj2);
    }
}
