/*
 * Pairs a string key with a video main-menu object and stores the reference unchanged, even if
 * null.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRVideo3DMainMenu;

public class RemoteVideo3DMainTabLoadEvent {
    public String key;
    public VRVideo3DMainMenu data;

    public RemoteVideo3DMainTabLoadEvent(String key, VRVideo3DMainMenu data) {
        this.key = key;
        this.data = data;
    }
}
