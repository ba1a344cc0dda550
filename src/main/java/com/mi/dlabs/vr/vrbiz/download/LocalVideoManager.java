/*
 * Keeps an in-memory map, keyed by remote id, of the items the current device reports with
 * download status 8. loadRemoteVideos first replays the last cached status response for this
 * device. It then sends a channel query whose callback caches the fresh response and passes it
 * back through applyDownloadStatus, so entries build up from both sources. Entries are only added
 * or overwritten by remote id. clearLocalVideos empties the whole map, and getLocalVideo reads it
 * by remote id.
 */
package com.mi.dlabs.vr.vrbiz.download;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDownloadStatusValue;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.vrbiz.cache.PushRequestCache;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;

import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

public class LocalVideoManager {
    /**
     * A concurrent map, so puts from applyDownloadStatus and reads from getLocalVideo need no
     * extra locking even if they run on different threads.
     */
    private ConcurrentSkipListMap<Long, LocalMediaItem> localVideos = new ConcurrentSkipListMap();
    private String deviceId;

    public LocalVideoManager() {
        DeviceRecord deviceRecord = VRBizManager.getInstance2().getCurrentDevice();
        // Read once at construction; with no current device the id is the empty string, which
        // still goes into the cache key and the query.
        this.deviceId = deviceRecord == null ? "" : deviceRecord.getDeviceId();
    }

    public final void clearLocalVideos() {
        this.localVideos.clear();
    }

    public final void loadRemoteVideos() {
        String commonCmdName;
        String str = this.deviceId;
        String deviceType = CommonVideoOperations.downloadStatusJson(2, null);
        String deviceType2 = CommonVideoOperations.downloadStatusCommand(2, (List) null);
        // The cache key is the status command name and the device id joined by a slash; the same
        // key goes to the callback, so cached and fresh responses share one slot.
        commonCmdName = deviceType + "/" + str;
        // Apply the cached status first, then query the device for a fresh one
        applyDownloadStatus(PushRequestCache.getInstance()
                .loadResponse(commonCmdName, VRChannelDownloadStatusValue.class));
        // The timeout and the count 30 go to the query as given; the callback applies a response
        // only when both the channel response and the value report success.
        IronmanChannelQuery.queryDataForSingleCommand(str, deviceType, deviceType2, deviceType2,
                Timeouts.ONE_SECOND_MILLIS, 30,
                VRChannelDownloadStatusValue.class, LocalVideoQueryCallback.create(this, commonCmdName));
    }

    void applyDownloadStatus(VRChannelDownloadStatusValue vRChannelDownloadStatusValue) {
        // A null value or a null data list is ignored and leaves the map unchanged.
        if (!(vRChannelDownloadStatusValue == null || vRChannelDownloadStatusValue.data == null)) {
            Logger.info("LocalMyVideoManager: " + vRChannelDownloadStatusValue.originalJsonStr);
            for (VRChannelDownloadStatusValue.VRChannelDownloadStatusItem vRChannelDownloadStatusItem : vRChannelDownloadStatusValue.data) {
                DownloadRequest downloadRequest = new DownloadRequest(vRChannelDownloadStatusItem);
                // Items with any other status are skipped, not removed, so an item already in the
                // map stays even if a later response lists it with another status.
                if (downloadRequest.getDownloadStatus() == 8) {
                    LocalMediaItem localMediaItem = new LocalMediaItem(downloadRequest);
                    // A duplicate remote id replaces the earlier item.
                    this.localVideos.put(localMediaItem.remoteId, localMediaItem);
                }
            }
        }
    }

    /**
     * Returns null for an id not in the map; a null id throws NullPointerException, because the
     * skip-list map rejects null keys.
     */
    public final LocalMediaItem getLocalVideo(Long l) {
        return this.localVideos.containsKey(l) ? (LocalMediaItem) this.localVideos.get(l) : null;
    }
}
