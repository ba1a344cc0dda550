/*
 * Orders NameValuePair objects by name alone, in natural String order; values never affect the
 * order, and objects that are not pairs throw ClassCastException.
 */
package com.mi.dlabs.vr.commonbiz.download;

import java.util.Comparator;

import org.apache.http.NameValuePair;

final class NameValueComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return ((NameValuePair) first).getName().compareTo(((NameValuePair) second).getName());
    }
}
