/*
 * Pairs a string key with a video main-menu object used as module data and stores it as given.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRVideo3DMainMenu;

public class RemoteVideo3DModuleLoadEvent {
    public String key;
    public VRVideo3DMainMenu data;

    public RemoteVideo3DModuleLoadEvent(String key, VRVideo3DMainMenu data) {
        this.key = key;
        this.data = data;
    }
}
