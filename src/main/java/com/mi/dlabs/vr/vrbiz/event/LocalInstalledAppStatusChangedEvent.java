/*
 * Event naming a package and its new status. The STATUS enum has only one value, UNINSTALLED.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class LocalInstalledAppStatusChangedEvent {
    public String packageName;
    public STATUS status;

    public LocalInstalledAppStatusChangedEvent(String packageName, STATUS status) {
        this.packageName = packageName;
        this.status = status;
    }

    public enum STATUS {
        UNINSTALLED
    }
}
