/*
 * Holds a resource's download status, which is one of six codes, and its downloaded byte count,
 * with one boolean check per code.
 */
package com.mi.dlabs.vr.commonbiz.data;

/**
 * 资源下载信息表
 */
public class ResStatusInfo {

    public final static int STATUS_NEED_DOWNLOAD = 0; // 数据当前状态,需要下载
    public final static int STATUS_DOWNLOADING = 1; // 数据当前状态,下载中
    public final static int STATUS_DOWNLOADING_PAUSE = 2; // 数据当前状态,暂停下载
    public final static int STATUS_DOWNLOAD_COMPLETED = 3; // 数据当前状态,下载完成
    public final static int STATUS_EXISTED = 4; // 数据当前状态,已存在
    public final static int STATUS_PAID = 5; // 数据当前状态,已支付

    /**
     * Starts at STATUS_NEED_DOWNLOAD, so a new instance reports needDownload() as true.
     */
    protected int status = STATUS_NEED_DOWNLOAD; // 资源下载状态
    // 已经下载的大小
    protected long downloadedSize = 0l;

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int; nothing checks that it is one of the six codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadedSize() {
        // A negative stored size reads as 0, for example -1 gives 0; the setter keeps the raw
        // value.
        return downloadedSize >= 0l ? downloadedSize : 0l;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * 是否需要下载
     *
     * @return
     */
    public boolean needDownload() {
        // Each check compares against exactly one code, so at most one of them is true for a given
        // status.
        return status == STATUS_NEED_DOWNLOAD;
    }

    /**
     * 是否已经存在
     *
     * @return
     */
    public boolean isExisted() {
        return status == STATUS_EXISTED;
    }

    /**
     * 是否已支付
     *
     * @return
     */
    public boolean hasPaid() {
        return status == STATUS_PAID;
    }

    /**
     * 该资源下载状态: 下载成功?
     *
     * @return
     */
    public boolean isResStatusDownloadCompleted() {
        return status == STATUS_DOWNLOAD_COMPLETED;
    }

    /**
     * 该资源下载状态: 下载中?
     *
     * @return
     */
    public boolean isResStatusDownloading() {
        return status == STATUS_DOWNLOADING;
    }

    /**
     * 该资源下载状态: 下载暂停?
     *
     * @return
     */
    public boolean isResStatusDownloadingPause() {
        return status == STATUS_DOWNLOADING_PAUSE;
    }
}
