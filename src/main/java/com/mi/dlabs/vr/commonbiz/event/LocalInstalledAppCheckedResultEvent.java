/*
 * Event carrying the list of checked-info results for locally installed apps, stored as the given
 * list reference.
 */
package com.mi.dlabs.vr.commonbiz.event;

import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;

import java.util.List;

public class LocalInstalledAppCheckedResultEvent {
    public List<LocalInstalledAppCheckedInfo> localInstalledAppCheckedInfoList;

    public LocalInstalledAppCheckedResultEvent(List<LocalInstalledAppCheckedInfo> localInstalledAppCheckedInfoList) {
        this.localInstalledAppCheckedInfoList = localInstalledAppCheckedInfoList;
    }
}
