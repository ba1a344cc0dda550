/*
 * Builds a download request for an app package and queues it with the download manager held by
 * VRBizManager, then returns the same request to the caller.
 */
package com.mi.dlabs.vr.vrbiz.app;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequestExtraData;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;

public class RxAppHttpManager {
    public static DownloadRequest downloadPackageSync(long appId, String title, String packageName, int downloadType, String url, long totalSize, String thumbnailUrlFor2d, String thumbnailUrlFor3d) {
        // The current device must be non-null, because its device type is read further down.
        DeviceRecord deviceRecord = VRBizManager.getInstance2().getCurrentDevice();
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.setDownloadType(downloadType);
        downloadRequest.setRemoteId(appId);
        downloadRequest.setTitle(title);
        String localPath = AppHelper.getApkDownloadingPath(appId);
        // Any leftover file at this app's downloading path is deleted before the path is assigned,
        // so the queued download does not find an old partial file there.
        CommonUtils.deleteFileIfExists(localPath);
        downloadRequest.setLocalPath(localPath);
        downloadRequest.setUrl(url);
        downloadRequest.setThumbnailUrlFor2d(thumbnailUrlFor2d);
        downloadRequest.setThumbnailUrlFor3d(thumbnailUrlFor3d);
        downloadRequest.setDownloadDeviceType(deviceRecord.getDeviceType());
        downloadRequest.setTotalSize(totalSize);
        DownloadRequestExtraData downloadRequestExtraData = new DownloadRequestExtraData();
        downloadRequestExtraData.setPackageName(packageName);
        downloadRequest.setExtraData(downloadRequestExtraData);
        // The package name goes both into the extra data and onto the request itself.
        downloadRequest.setPackageName(packageName);
        VRBizManager.getInstance2().getDownloadManager().addDownloadRequest(downloadRequest);
        return downloadRequest;
    }
}
