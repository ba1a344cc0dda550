/*
 * Event carrying the target name for a quit confirmation.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class UnityAppQuitConfirmEvent {
    public String targetName;

    public UnityAppQuitConfirmEvent(String targetName) {
        this.targetName = targetName;
    }
}
