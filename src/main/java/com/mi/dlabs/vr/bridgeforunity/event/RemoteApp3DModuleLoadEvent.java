/*
 * Pairs a string key with an app main-menu object used as module data and stores it as given.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRApp3DMainMenu;

public class RemoteApp3DModuleLoadEvent {
    public String key;
    public VRApp3DMainMenu data;

    public RemoteApp3DModuleLoadEvent(String key, VRApp3DMainMenu data) {
        this.key = key;
        this.data = data;
    }
}
