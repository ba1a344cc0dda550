/*
 * Exposes the static LibraryAppFragment.compareByPrice as a raw Comparator so MyAppItem lists can
 * be sorted by it.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import java.util.Comparator;

/**
 * Stateless comparator shared by all callers. Ordering is whatever compareByPrice returns.
 */
final class SortByPriceComparator implements Comparator {
    private static final SortByPriceComparator instance = new SortByPriceComparator();

    private SortByPriceComparator() {
    }

    public static Comparator factory() {
        return instance;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Each argument must be a MyAppItem; any other element fails the cast with
        // ClassCastException.
        return LibraryAppFragment.compareByPrice((MyAppItem) obj, (MyAppItem) obj2);
    }
}
