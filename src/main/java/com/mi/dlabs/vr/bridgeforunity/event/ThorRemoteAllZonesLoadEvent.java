/*
 * Pairs a string key, an integer source type and a page number with zone source data. None of
 * these values is checked here.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.ddd.VR3DSource;

public class ThorRemoteAllZonesLoadEvent {
    public String key;
    public int sourceType;
    public int page;
    public VR3DSource data;

    public ThorRemoteAllZonesLoadEvent(String key, int sourceType, int page, VR3DSource data) {
        this.key = key;
        this.sourceType = sourceType;
        this.page = page;
        this.data = data;
    }
}
