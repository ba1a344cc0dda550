/*
 * Handles the upgrade-check response: for each listed app it either records that the target
 * version is already installed or, when storage allows, queues a download of the new package. Apps
 * failing both tests are skipped with no record.
 */
package com.mi.dlabs.vr.commonbiz.updater;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppCheckUpate;
import com.mi.dlabs.vr.commonbiz.app.VRCommonAppOperations;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequestExtraData;

final class UpgradeCallback implements ApiRequest.FinishCallback {

  public static ApiRequest.FinishCallback create(SilentUpdateAppManager manager) {
    return new UpgradeCallback(manager);
  }

  @Override
  public final void onFinished(
      Object result,
      ApiErrorCode errorCode) {

    final VRAppCheckUpate data = (VRAppCheckUpate) result;
    // A null, unsuccessful or empty response only logs and queues nothing.
    if (data == null || !data.isSuccess() || data.isEmpty()) {
      Logger.debug("SilentUpdateAppManager: check app upgrade failed");
    }
    else {
      // Guards against a missing data object or list even after isEmpty has passed.
      if (data.data != null && data.data.list != null && !data.data.list.isEmpty()) {
        for (VRAppCheckUpate.DataBean.ListBean one : data.data.list) {
          SilentUpdateAppManager.UpgradeItem item = manager.new UpgradeItem(one);
          Logger.debug("SilentUpdateAppManager: " +
              "start download package " +
              item.packageName);

          long remoteId = item.remoteId;
          String packageName = item.packageName;
          // When the app already has the target version, it is marked checked under its remote id
          // and an installation record is written instead of downloading.
          if (VRCommonAppOperations.hasInstalledTargetVersion(
              packageName,
              item.versionCode,
              AppContextHolder.getContext())) {
            VRCommonAppOperations.insertLocalInstallAppCheckedInfo(
                remoteId,
                packageName);
            VRCommonAppOperations.insertAppInstallationInfo(packageName);
          }
          else if (AppHelper.hasEnoughSpace(item.fileSize)) {
            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.setDownloadType(3);
            downloadRequest.setRemoteId(remoteId);
            downloadRequest.setTitle(item.title);
            String localPath =
                AppHelper.getApkDownloadingPath(
                    remoteId);
            // The downloading path depends only on the remote id, so any file left from an earlier
            // attempt is deleted before the path is reused.
            CommonUtils.deleteFileIfExists(localPath);
            downloadRequest.setLocalPath(localPath);
            downloadRequest.setUrl(item.updateUrl);
            downloadRequest.setThumbnailUrlFor2d(item.thumbnailUrl);
            // The single thumbnail URL fills both the 2D and 3D slots.
            downloadRequest.setThumbnailUrlFor3d(item.thumbnailUrl);
            downloadRequest.setDownloadDeviceType(AppComponentHolder
                .getInstance().getVersionCode());
            downloadRequest.setTotalSize(item.fileSize);
            downloadRequest.setVersionCode(item.versionCode);
            DownloadRequestExtraData extraData = new DownloadRequestExtraData();
            extraData.setPackageName(packageName);
            // The package name travels both in the extra data and on the request itself.
            downloadRequest.setExtraData(extraData);

            downloadRequest.setPackageName(packageName);

            AppComponentHolder
                .getInstance()
                .getDownloadManager()
                .addDownloadRequest(
                    downloadRequest);
          }
        }
      }
    }
  }

  /**
   * Needed to create UpgradeItem instances, which are inner to the manager.
   */
  private final SilentUpdateAppManager manager;

  private UpgradeCallback(SilentUpdateAppManager manager) {
    this.manager = manager;
  }
}
