/*
 * Describes one media file on the device, built either from a download request or from a local
 * video list entry, and compares equal to another item only by local path. The download fields
 * (id, status, progress) are filled only by the download-request constructor, and isDownloading
 * reads them. Instances are Serializable.
 */
package com.mi.dlabs.vr.commonbiz.localmedia;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelLocalVideoListValue;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;

import java.io.Serializable;

public final class LocalMediaItem implements Serializable {

    public long mediaId;
    public long remoteId;
    public long lastModified;
    public int duration;
    public long size;
    public String localPath;
    public String title;
    public String folderName;
    public String thumbnailUrl;
    public String fileExtension;
    public int viewType;
    public int threeDType;

    public int downloadStatus;
    public long downloadId;
    public float downloadProgress;


    /**
     * Only localPath decides equality: two items with the same path are equal even if remoteId or
     * download state differ, and two items whose paths are both null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalMediaItem that = (LocalMediaItem) o;

        if (this.localPath != null) return this.localPath.equals(that.localPath);

        return that.localPath == null;

    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which keeps hashCode consistent with equals treating two null
        // paths as equal.
        int result = 0;
        if(this.localPath != null) {
            result = this.localPath.hashCode();
        }
        return result;
    }

    public LocalMediaItem() {
    }

    public LocalMediaItem(DownloadRequest request) {
        // Only download type 1 copies any fields; for any other type every field keeps its default
        // (0 or null), so isDownloading returns false.
        if(request.getDownloadType() == 1) {
            remoteId = request.getRemoteId();
            size = request.getTotalSize();
            localPath = request.getLocalPath();
            title = request.getTitle();
            downloadId = request.getDownloadId();
            thumbnailUrl = request.getThumbnailUrlFor2d();
            downloadStatus = request.getDownloadStatus();
            // Progress is a fraction from 0 to 1, not a percent: 250 of 1000 bytes gives 0.25. The
            // cast makes this a float division, so a total size of 0 gives NaN or Infinity rather
            // than an exception.
            downloadProgress = (float)request.getDownloadedSize()/request.getTotalSize();
            fileExtension = request.getFileExtension();
            // Without extra data, duration becomes 0 and the view and 3D types become -1.
            duration = request.getExtraData() == null ? 0 : request.getExtraData().getDurationInMillisecond();
            viewType = request.getExtraData() == null ? -1 : request.getExtraData().getViewType();
            threeDType = request.getExtraData() == null ? -1 : request.getExtraData().getThreeDType();
        }
    }

    public LocalMediaItem(VRChannelLocalVideoListValue.VRChannelLocalVideoListItem listItem) {
        mediaId = listItem.id;
        lastModified = listItem.lastModified;
        duration = listItem.duration;
        size = listItem.size;
        localPath = listItem.localPath;
        // localPath must be non-null and contain a '/', or this throws. The folder is the segment
        // before the file name: "/sdcard/Movies/123.mp4" splits into "", "sdcard", "Movies",
        // "123.mp4", giving "Movies".
        String[] paths = localPath.split("/");
        folderName = paths[paths.length - 2];
        title = CommonUtils.getFileNameWithoutExtension(localPath);
        try{
            // The name used for the title is also parsed as the remote id. If it is not a number,
            // Long.valueOf throws, the exception is logged, and remoteId stays 0.
            remoteId = Long.valueOf(CommonUtils.getFileNameWithoutExtension(localPath));
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    /**
     * True only when both a download id and a non-zero status are set. Items built from a list
     * entry always return false, since both fields stay 0.
     */
    public boolean isDownloading() {
        return downloadId != 0 && downloadStatus != 0;
    }
}
