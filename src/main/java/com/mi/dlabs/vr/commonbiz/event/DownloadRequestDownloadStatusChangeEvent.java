/*
 * Event carrying one new download status that applies to every download id in the list.
 */
package com.mi.dlabs.vr.commonbiz.event;

import java.util.List;

public class DownloadRequestDownloadStatusChangeEvent {
    public List<Long> downloadIdList;
    public int downloadStatus;
    public DownloadRequestDownloadStatusChangeEvent(List<Long> downloadIdList, int downloadStatus){
        this.downloadIdList=downloadIdList;
        this.downloadStatus=downloadStatus;
    }
}
