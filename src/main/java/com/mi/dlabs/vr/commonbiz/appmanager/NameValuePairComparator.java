/*
 * Orders name/value pairs by name alone, in case-sensitive String order, so buildChannelKey output
 * is stable.
 */
package com.mi.dlabs.vr.commonbiz.appmanager;

import java.util.Comparator;

import org.apache.http.NameValuePair;

final class NameValuePairComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ((NameValuePair) obj).getName().compareTo(((NameValuePair) obj2).getName());
    }
}
