/*
 * Natural String ordering used by joinIds, so "10" sorts before "9".
 */
package com.mi.dlabs.vr.commonbiz.appmanager;

import java.util.Comparator;

final class StringComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ((String) obj).compareTo((String) obj2);
    }
}
