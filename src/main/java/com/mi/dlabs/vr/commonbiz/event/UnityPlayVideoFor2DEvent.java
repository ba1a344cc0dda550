/*
 * Event carrying a params string for 2D video playback.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class UnityPlayVideoFor2DEvent {
    public String params;

    public UnityPlayVideoFor2DEvent(String params) {
        this.params = params;
    }
}
