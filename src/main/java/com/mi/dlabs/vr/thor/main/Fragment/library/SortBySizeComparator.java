/*
 * Wraps the static LibraryAppFragment.compareBySize as a raw Comparator for ordering MyAppItem
 * lists.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import java.util.Comparator;

/**
 * Stateless comparator shared by all callers. Ordering is whatever compareBySize returns.
 */
final class SortBySizeComparator implements Comparator {
    private static final SortBySizeComparator instance = new SortBySizeComparator();

    private SortBySizeComparator() {
    }

    public static Comparator factory() {
        return instance;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Elements that are not MyAppItem fail these casts with ClassCastException partway through
        // the sort.
        return LibraryAppFragment.compareBySize((MyAppItem) obj, (MyAppItem) obj2);
    }
}
