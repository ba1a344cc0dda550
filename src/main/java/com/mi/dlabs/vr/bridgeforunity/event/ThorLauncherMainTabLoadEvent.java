/*
 * Pairs a string key and an integer source type with desktop data. The source type is stored
 * unchecked, and no values for it are defined here.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRLauncherDesktop;

public class ThorLauncherMainTabLoadEvent {
    public String key;
    public int sourceType;
    public VRLauncherDesktop data;

    public ThorLauncherMainTabLoadEvent(String key, int sourceType, VRLauncherDesktop data) {
        this.key = key;
        this.sourceType = sourceType;
        this.data = data;
    }
}
