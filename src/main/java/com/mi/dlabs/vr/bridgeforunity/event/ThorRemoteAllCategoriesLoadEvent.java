/*
 * Pairs a string key and an integer source type with category data. All three values are stored
 * unchecked as given.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.ddd.VR3DCategory;

public class ThorRemoteAllCategoriesLoadEvent {
    public String key;
    public int sourceType;
    public VR3DCategory data;

    public ThorRemoteAllCategoriesLoadEvent(String key, int sourceType, VR3DCategory data) {
        this.key = key;
        this.sourceType = sourceType;
        this.data = data;
    }
}
