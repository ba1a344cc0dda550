/*
 * Orders NameValuePair objects by name with String.compareTo, so "g_p" sorts before "g_pn". Any
 * other element type throws ClassCastException.
 */
package com.mi.dlabs.vr.commonbiz.api.code.call;

import java.util.Comparator;

import org.apache.http.NameValuePair;

/**
 * Param name comparator.
 */

final class ParamNameComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        NameValuePair lItem = (NameValuePair) lhs;
        NameValuePair rItem = (NameValuePair) rhs;
        return lItem.getName().compareTo(rItem.getName());
    }
}
