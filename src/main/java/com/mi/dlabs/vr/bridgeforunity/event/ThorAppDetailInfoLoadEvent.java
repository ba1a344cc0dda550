/*
 * Pairs a string key with one app's detail info object and stores it as given.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;

public class ThorAppDetailInfoLoadEvent {
    public String key;
    public VRAppDetailInfo info;

    public ThorAppDetailInfoLoadEvent(String key, VRAppDetailInfo info) {
        this.key = key;
        this.info = info;
    }
}
