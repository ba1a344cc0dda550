/*
 * One page of content, with rows and columns counts plus raw pageItems wrapped as ContentItem.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import com.mi.dlabs.vr.bridgeforunity.data.marshal.MarshalObject;

import java.util.ArrayList;
import java.util.List;

public class PageItem extends MarshalObject {

    public PageItem(Object object) {
        super(object);
    }

    public int getRows() {
        return (int) get("rows", 0);
    }

    public int getColumns() {
        return (int) get("columns", 0);
    }

    public List<ContentItem> getItemList() {
        // Builds a new list of wrappers on each call, which is empty when pageItems is absent,
        // matching getItemCount.
        List<Object> objectList = (List<Object>) get("pageItems", new ArrayList<Object>());
        List<ContentItem> result = new ArrayList<ContentItem>(objectList.size());
        for (Object object : objectList) {
            result.add(new ContentItem(object));
        }
        return result;
    }

    public int getItemCount() {
        List<Object> objectList = (List<Object>) get("pageItems", new ArrayList<Object>());
        return objectList.size();
    }
}
