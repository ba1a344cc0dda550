/*
 * Event carrying the id of the app whose detail view should open.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class UnityOpenAppDetailEvent {
    public String appId;

    public UnityOpenAppDetailEvent(String appId) {
        this.appId = appId;
    }
}
