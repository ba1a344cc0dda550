/*
 * Pairs a string key with an app main-menu object and stores the reference unchanged, even if
 * null.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRApp3DMainMenu;

public class RemoteApp3DMainTabLoadEvent {
    public String key;
    public VRApp3DMainMenu data;

    public RemoteApp3DMainTabLoadEvent(String key, VRApp3DMainMenu data) {
        this.key = key;
        this.data = data;
    }
}
