/*
 * Event for a failed silent install, carrying a package name and an extra status that stays 0 when
 * the one-argument constructor is used.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class VRSilentInstallFailedEvent {
    private String packageName;
    private int extraStatus;

    public VRSilentInstallFailedEvent(String packageName) {
        this.packageName = packageName;
    }
    public VRSilentInstallFailedEvent(String packageName, int status) {
        this.packageName = packageName;
        this.extraStatus = status;
    }

    public String getPackageName() {
        return this.packageName;
    }


    public int getExtraStatus(){
        return extraStatus;
    }
}
