/*
 * Pairs a string key with a video more-list object and stores the reference unchanged, even if
 * null.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRVideo3DMoreList;

public class RemoteVideo3DMoreListLoadEvent {
    public String key;
    public VRVideo3DMoreList data;

    public RemoteVideo3DMoreListLoadEvent(String key, VRVideo3DMoreList data) {
        this.key = key;
        this.data = data;
    }
}
