/*
 * Event carrying the package name of a locally installed app that was removed.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class ThorLocalInstalledAppInfoRemovedEvent {
    public String packageName;

    public ThorLocalInstalledAppInfoRemovedEvent(String packageName) {
        this.packageName = packageName;
    }
}
