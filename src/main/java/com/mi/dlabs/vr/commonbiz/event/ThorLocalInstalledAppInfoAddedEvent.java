/*
 * Event carrying the info object of a locally installed app that was added.
 */
package com.mi.dlabs.vr.commonbiz.event;

import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;

public class ThorLocalInstalledAppInfoAddedEvent {
    public LocalInstalledAppInfo info;

    public ThorLocalInstalledAppInfoAddedEvent(LocalInstalledAppInfo info) {
        this.info = info;
    }
}
