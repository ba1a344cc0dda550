/*
 * Event carrying the name of the target to open.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class UnityOpenTargetEvent {
    public String targetName;

    public UnityOpenTargetEvent(String targetName) {
        this.targetName = targetName;
    }
}
