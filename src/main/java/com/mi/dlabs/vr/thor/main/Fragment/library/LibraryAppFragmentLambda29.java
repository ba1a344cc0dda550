package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import java.util.Comparator;

/**
 * Stateless comparator shared by all callers. Ordering is whatever compareItems3 returns.
 */
final class LibraryAppFragmentLambda29 implements Comparator {
    private static final LibraryAppFragmentLambda29 instance = new LibraryAppFragmentLambda29();

    private LibraryAppFragmentLambda29() {
    }

    public static Comparator lambdaFactory() {
        return instance;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Non-MyAppItem elements throw ClassCastException here.
        return LibraryAppFragment.compareItems3((MyAppItem) obj, (MyAppItem) obj2);
    }
}
