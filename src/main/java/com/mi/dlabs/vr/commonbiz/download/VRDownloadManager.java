/*
 * Public front over a QueueDownloadManager that a subclass assigns to mManager; every delegating
 * method uses it directly, so it must be set before they are called. It also cleans up finished
 * APK files in the temp and apk directories.
 */
package com.mi.dlabs.vr.commonbiz.download;

import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载外层封闭接口
 *
 */
public abstract class VRDownloadManager {

    public static final String ACTION_NEW_DOWNLAOD = "com.mi.dlabs.vr.ACTION_NEW_DOWNLOAD";
    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_DOWNLOAD_ID = "downloadId";

    protected QueueDownloadManager mManager;

    /**
     * Whether a subclass has set the queue manager, so downloads can be added.
     */
    public boolean isReady() {
        return mManager != null;
    }

    /**
     * 判断下载任务是否成功下载
     * @param downloadId 下载任务id
     * @return 下载是否成功
     */
    public boolean isDownloadSuccessByDownloadId(long downloadId){
        return mManager.isDownloadSucceedByDownloadId(downloadId);
    }

    public void deleteByDownloadId(long downloadIds[], boolean deleteRequests) {
        mManager.deleteByDownloadId(downloadIds, deleteRequests);
    }

    /**
     * Wraps the single id in an array; the queue manager then refills the freed slots.
     */
    public void deleteByDownloadId(long downloadId, boolean deleteRequests) {
        mManager.deleteByDownloadId(new long[]{downloadId}, deleteRequests);
    }

    public void pauseByDownloadId(long downloadIds[]) {
        mManager.pauseByDownloadId(downloadIds);
    }

    public void resumeByDownloadId(long downloadIds[]) {
        mManager.resumeByDownloadId(downloadIds);
    }

    /**
     * Wraps one request in a list; the collection of unknown ids is discarded, while status and
     * size fixes still apply to the request.
     */
    public void queryDownloadDetailInfo(DownloadRequest downloadRequest) {
        if(downloadRequest != null) {
            List<DownloadRequest> downloadRequestList = new ArrayList<>();
            downloadRequestList.add(downloadRequest);
            queryDownloadDetailInfo(downloadRequestList);
        }
    }

    public Collection<Long> queryDownloadDetailInfo(List<DownloadRequest> cachingList) {
        return mManager.queryDownloadDetailInfo(cachingList);
    }

    public boolean addDownloadRequest(DownloadRequest downloadRequest){
        // True only when the subclass's executeDownloadRequest accepted the request.
        return mManager.queue(downloadRequest);
    }

    /**
     * 删除temp目录下已完成下载的文件, 以及apk目录下超时或大小不符的apk文件
     */
    public void checkNeedDeletedApkFile() {
        // Works on the list the download biz returns for the argument 5; null or empty means there
        // is nothing to clean.
        List<DownloadRequest> downloadRequestList = AppComponentHolder.getInstance().getDownloadRequestBiz().getAppCompletedDownloadRequestDescSortByCompletedTime(5);
        if (downloadRequestList == null || downloadRequestList.isEmpty()) {
            return;
        }
        Set<String> compeletedTempApk = new HashSet<>(5);

        for (DownloadRequest downloadRequest:downloadRequestList) {
            String localPath = downloadRequest.getLocalPath();
            File file = new File(localPath);
            // Each such request's file under TEMP_DIR is deleted, whether or not its APK is
            // checked below.
            if (downloadRequest.getLocalPath().startsWith(AppConfig.TEMP_DIR) && file.exists()) {
                file.delete();
            }

            if (downloadRequest.getExtraData() != null) {
                // A device type of 2 expects the APK to be 256 bytes shorter than the total size;
                // for example, a total of 10000256 expects 10000000, and any other length deletes
                // the file.
                long offsetSize = downloadRequest.getDownloadDeviceType() == 2 ? 256L : 0;
                String packageName = downloadRequest.getPackageName();
                // The package name falls back to the extra data; with neither, the request is
                // skipped.
                if (packageName == null) {
                    packageName = downloadRequest.getExtraData().getPackageName();
                }
                if (packageName == null) {
                    continue;
                }
                long downloadSize = downloadRequest.getTotalSize();

                File deletedTemp = new File(AppConfig.APK_DIR, packageName + ".apk");
                if (deletedTemp.exists()) {
                    long currentTimer = System.currentTimeMillis();
                    long downloadTimer = downloadRequest.getCompletedTime();
                    //下载完成超过2小时, 则删除文件
                    boolean useTimeOut = Math.abs(currentTimer-downloadTimer) > 2*60*60*1000L;
                    //文件大小与下载大小不一致时
                    boolean surplusFile = (deletedTemp.length()!=(downloadSize-offsetSize));
                    if (useTimeOut || surplusFile) {
                        deletedTemp.delete();
                    }
                }

            }
        }

    }

}
