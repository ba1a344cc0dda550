/*
 * Top-level content page made of a raw items list, each entry wrapped in a PageItem, plus the
 * hasMore and hasLayout flags.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import com.mi.dlabs.vr.bridgeforunity.data.marshal.MarshalObject;

import java.util.ArrayList;
import java.util.List;

public class MainContent extends MarshalObject {

    public MainContent(Object mData) {
        super(mData);
    }

    public List<PageItem> getPageItemList() {
        // Builds a fresh list of wrappers on each call, and a missing items key gives an empty
        // list.
        List<Object> pageItemList = (List<Object>) get("items", new ArrayList<Object>());
        List<PageItem> result = new ArrayList<PageItem>(pageItemList.size());
        for (Object object : pageItemList) {
            result.add(new PageItem(object));
        }
        return result;
    }

    public int getPageItemCount() {
        // Counts the raw entries without wrapping them, so it matches the size of getPageItemList.
        List<Object> pageItemList = (List<Object>) get("items", new ArrayList<Object>());
        return pageItemList.size();
    }

    public boolean hasMore() {
        return (boolean) get("hasMore", false);
    }

    public boolean isHasLayout() {
        return (boolean) get("hasLayout", false);
    }
}
