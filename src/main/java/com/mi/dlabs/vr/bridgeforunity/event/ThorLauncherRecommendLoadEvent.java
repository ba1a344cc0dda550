/*
 * Carries only a key; this event has no payload.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

public class ThorLauncherRecommendLoadEvent {
    public String key;

    public ThorLauncherRecommendLoadEvent(String key) {
        this.key = key;
    }
}
