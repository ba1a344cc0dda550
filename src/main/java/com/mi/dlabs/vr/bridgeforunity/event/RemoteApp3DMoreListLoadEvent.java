/*
 * Pairs a string key with an app more-list object and stores the reference unchanged, even if
 * null.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRApp3DMoreList;

public class RemoteApp3DMoreListLoadEvent {
    public String key;
    public VRApp3DMoreList data;

    public RemoteApp3DMoreListLoadEvent(String key, VRApp3DMoreList data) {
        this.key = key;
        this.data = data;
    }
}
