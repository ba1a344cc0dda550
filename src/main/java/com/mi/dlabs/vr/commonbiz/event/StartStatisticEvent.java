/*
 * Event carrying the package name that a statistic is started for.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class StartStatisticEvent {
    public String pkgName;

    public StartStatisticEvent(String pkgName) {
        this.pkgName = pkgName;
    }
}
