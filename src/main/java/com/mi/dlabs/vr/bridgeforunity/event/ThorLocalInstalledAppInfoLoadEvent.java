/*
 * Pairs a string key with a list of locally installed app info objects and stores the list
 * reference unchanged.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;

import java.util.List;

public class ThorLocalInstalledAppInfoLoadEvent {
    public String key;
    public List<LocalInstalledAppInfo> appInfoList;

    public ThorLocalInstalledAppInfoLoadEvent(String key, List<LocalInstalledAppInfo> appInfoList) {
        this.key = key;
        this.appInfoList = appInfoList;
    }
}
