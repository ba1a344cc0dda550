/*
 * Event carrying an app package name and an integer status for that package.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class AppPackageStatusEvent {
    public String appPackageName;
    public int appPackageStatus;
    public AppPackageStatusEvent(String appPackageName, int appPackageStatus){
        this.appPackageName=appPackageName;
        this.appPackageStatus=appPackageStatus;
    }
}
