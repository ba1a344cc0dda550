/*
 * Event listing the ids of download requests that were deleted.
 */
package com.mi.dlabs.vr.commonbiz.event;

import java.util.List;

public class DownloadRequestDeletedEvent {
    public List<Long> deletedIdList;
    public DownloadRequestDeletedEvent(List<Long> deletedIdList){
        this.deletedIdList=deletedIdList;
    }
}
