/*
 * Has the same fields as the all-zones event: a key, a source type, a page number and zone source
 * data, all stored unchecked.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.ddd.VR3DSource;

public class ThorRemoteMoreZonesLoadEvent {
    public String key;
    public int sourceType;
    public int page;
    public VR3DSource data;

    public ThorRemoteMoreZonesLoadEvent(String key, int sourceType, int page, VR3DSource data) {
        this.key = key;
        this.sourceType = sourceType;
        this.page = page;
        this.data = data;
    }
}
