/*
 * Handles the channel query result for LocalVideoManager. On success it stores the raw JSON under
 * the cache key the manager chose, then applies the status to that manager's map. Because it saves
 * before applying, the next loadRemoteVideos call replays this response from the cache first.
 */
package com.mi.dlabs.vr.vrbiz.download;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDownloadStatusValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.cache.PushRequestCache;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

final class LocalVideoQueryCallback implements QueryCallback {
    private final LocalVideoManager manager;
    private final String cacheKey;

    private LocalVideoQueryCallback(LocalVideoManager localVideoManager, String str) {
        this.manager = localVideoManager;
        this.cacheKey = str;
    }

    public static QueryCallback create(LocalVideoManager localVideoManager, String str) {
        return new LocalVideoQueryCallback(localVideoManager, str);
    }

    @Override
    public final void onQueryFinished(boolean z, VRChannelResponse vRChannelResponse, VRChannelUpStreamValue vRChannelUpStreamValue) {
        // Any other value type would throw ClassCastException at this cast.
        VRChannelDownloadStatusValue vRChannelDownloadStatusValue = (VRChannelDownloadStatusValue) vRChannelUpStreamValue;
        // Both the channel response and the parsed value must report success; on any failure
        // nothing is cached or applied, and the flag z is not consulted.
        if (vRChannelResponse != null && vRChannelResponse.isSuccess() && vRChannelDownloadStatusValue != null && vRChannelDownloadStatusValue.isSuccess()) {
            PushRequestCache.getInstance().saveRequest(this.cacheKey, vRChannelDownloadStatusValue.originalJsonStr);
            this.manager.applyDownloadStatus(vRChannelDownloadStatusValue);
        }
    }
}
