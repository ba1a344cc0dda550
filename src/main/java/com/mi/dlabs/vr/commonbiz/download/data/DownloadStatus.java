/*
 * Copies the download and installation state of one DownloadRequest into a separate object at
 * construction; later changes to the request do not reach it.
 */
package com.mi.dlabs.vr.commonbiz.download.data;

/**
 * 下载状态对象
 */
public class DownloadStatus {
    private long remoteId;
    private long downloadId;
    private int downloadType;
    private int downloadStatus;
    private long totalSize;
    private long downloadedSize;
    private long downloadSizeUpdateTime;
    private String packageName;
    private int installationStatus;
    private int downloadReason;

    public DownloadStatus(DownloadRequest info) {
        remoteId = info.getRemoteId();
        downloadId = info.getDownloadId();
        downloadType = info.getDownloadType();
        downloadStatus = info.getDownloadStatus();
        // Copied through getTotalSize, so a size of 0 or below becomes 1; installationStatus takes
        // the request's extraStatus.
        totalSize = info.getTotalSize();
        downloadedSize = info.getDownloadedSize();
        downloadSizeUpdateTime = info.getDownloadedSizeUpdateTime();
        packageName = info.getPackageName();
        installationStatus = info.getExtraStatus();
        downloadReason = info.getDownloadReason();
    }
}
