/*
 * Pairs a string key with a float brightness value; no range is checked here.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

public class SetBrightnessEvent {
    public String key;
    public float currentValue;

    public SetBrightnessEvent(String key, float currentValue) {
        this.key = key;
        this.currentValue = currentValue;
    }
}
