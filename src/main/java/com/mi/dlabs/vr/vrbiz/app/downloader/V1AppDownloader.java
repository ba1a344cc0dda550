/*
 * Implements the downloader on top of the app's download manager, system package broadcasts and
 * the EventBus. The constructor registers two broadcast receivers and subscribes to the EventBus,
 * and clear() undoes all three and drops the listener, so each instance needs clear() once it is
 * no longer used. Most operations hand work to the download manager or install helpers and then
 * report error code 0 to the listener. downloadPackage is lazy: its work runs inside the
 * Observable from the URL loader, only when subscribed. Background EventBus handlers turn
 * deletions in the vr_download table and silent-install failures into listener callbacks.
 */
package com.mi.dlabs.vr.vrbiz.app.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.vr.commonbiz.app.LocalInstalledAppCheckedInfoManager;
import com.mi.dlabs.vr.commonbiz.app.VRCommonAppOperations;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.event.VRSilentInstallFailedEvent;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.app.RxAppHttpManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.download.AppDownloadUrlLoader;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.StartAppEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class V1AppDownloader extends LocalAppDownloader {

  /**
   * Forwards package added and removed broadcasts unchanged; the listener may already be cleared,
   * hence the null check.
   */
  private BroadcastReceiver mAppPackageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (mListener != null) {
        mListener.onAppPackageChanged(intent);
      }
    }
  };

  /**
   * Reports the custom new-download broadcast through the same onAppPackageChanged callback, so
   * the listener can tell it apart from package broadcasts only by the intent itself.
   */
  private BroadcastReceiver mLocalAppReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (mListener != null) {
        mListener.onAppPackageChanged(intent);
      }
    }
  };

  public V1AppDownloader(LocalAppDownloaderListener listener) {
    super(listener);
    IntentFilter pkgFilter = new IntentFilter();
    pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    // Package broadcasts carry a package: data URI, and a filter without this scheme would not
    // match them.
    pkgFilter.addDataScheme("package");

    AppContextHolder.getContext().registerReceiver(mAppPackageReceiver, pkgFilter);

    IntentFilter filter = new IntentFilter();
    filter.addAction("com.mi.dlabs.vr.ACTION_NEW_DOWNLOAD");
    AppContextHolder.getContext().registerReceiver(mLocalAppReceiver, filter);

    // Avoids registering the same subscriber with the EventBus twice.
    if(!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void clear() {
    // The listener is nulled before unregistering, so callbacks that arrive during teardown are
    // dropped by the null checks.
    super.clear();
    EventBus.getDefault().unregister(this);
    CommonUtils.unregisterReceiverSafely(AppContextHolder.getContext(), mAppPackageReceiver);
    CommonUtils.unregisterReceiverSafely(AppContextHolder.getContext(), mLocalAppReceiver);
  }

  @Override
  public void updateAppStatus(String category, MyAppItem item) {
    // A null item returns without any listener callback.
    if(item == null) return;
    // Only NORMAL items are re-evaluated; items in other states reach the listener unchanged.
    if(item.mStatus.equals(MyAppItem.STATUS.NORMAL)) {
      String packageName = item.mPackageName;

      LocalInstalledAppCheckedInfoManager localInstalledAppCheckedInfoManager = VRBizManager
          .getInstance()
          .getLocalInstalledAppCheckedInfoManager();
      // Installed means a non-empty package name, present on the device, and with a checked-info
      // record; blockingFirst blocks the calling thread until that lookup emits. A package
      // installed by other means but without a record counts as not installed.
      boolean isAppInstalled = !TextUtils.isEmpty(packageName)
          && CommonUtils.isPackageInstalled(packageName, AppContextHolder.getContext())
          && ((Boolean) localInstalledAppCheckedInfoManager
          .isExistLocalInstalledAppCheckedInfo(packageName)
          .blockingFirst()).booleanValue();
      if(isAppInstalled) {
        // installed
        item.mAppStatus = 3;
      } else {
        String downloadedApkPath =
            AppHelper.getApkPath(item.mPackageName);
        DownloadRequest downloadRequest = DownloadRequestBiz
            .getLatestDownloadRequestForPackageName(item.mPackageName);
        // With no download request or no APK file on disk, the item keeps NORMAL and its
        // mAppStatus is left as it was.
        if(downloadRequest != null) {
          if(!TextUtils.isEmpty(downloadedApkPath) && new File(downloadedApkPath).exists()) {
            if(downloadRequest.isPackageInstallFailed()) {
              // install failed
              item.mAppStatus = 11;
            } else {
              // A downloaded APK whose install has not failed moves the item to LOADED.
              item.mStatus = MyAppItem.STATUS.LOADED;
            }
          }
        }
      }
    }

    if(mListener != null) {
      mListener.onUpdateAppStatus(0, item);
    }
  }

  @Override
  public Observable<Long> downloadPackage(String category, MyAppItem item, long targetVersionCode) {
    // For a new app (no mUpgradeItem) the database records are written first. If the target
    // version is already installed, the item becomes NORMAL, an INSTALL event is posted and 0 is
    // emitted. Otherwise the free-space check picks between starting a download, which emits its
    // id, and reporting -4 while emitting 0.
    return AppDownloadUrlLoader.observeAppDownloadUrl(item.mAppId)
        .map(url -> {
          if(item.mUpgradeItem == null) {
            // If it is not upgrade app, insert associated values into Database.
            VRCommonAppOperations.insertLocalInstallAppCheckedInfo(
                item.mAppId, item.mPackageName);
            VRCommonAppOperations
                .insertUserRelatedAppInfo(item.mAppId, item.mPackageName,
                    item.mHasCommented);
            VRCommonAppOperations.insertAppInstallationInfo(
                item.mPackageName);
            VRCommonAppOperations.insertAppSummaryInfo(item.mAppId,
                item.mPackageName, item.mAppName, null,
                item.mThumbnailUrl, 0L);
          }

          // Stays 0 when no download is started, both for an installed target version and for lack
          // of space.
          long downloadId = 0;
          boolean installSuccess = VRCommonAppOperations.hasInstalledTargetVersion(item.mPackageName, targetVersionCode, AppContextHolder.getContext());
          if(!installSuccess) {
            // Both the space check and the download use the file size from the loaded URL data,
            // not the item's stored size.
            boolean isFileSizeValid =
                com.mi.dlabs.vr.vrbiz.uri.CommonUtils.checkEnoughSpace(url.data.fileSize);
            if(isFileSizeValid) {
              item.updateFieldSafe("mFileSize", url.data.fileSize);
              item.updateFieldSafe("mRemoteUrl", url.data.url);

              // install category: 2 for a new app, 3 for an upgrade
              DownloadRequest downloadRequest = RxAppHttpManager.downloadPackageSync(
                  item.mAppId,
                  item.mAppName,
                  item.mPackageName,
                  item.mUpgradeItem == null ? 2 : 3,
                  url.data.url,
                  url.data.fileSize,
                  url.data.thumbnailUrlFor2d,
                  url.data.thumbnailUrlFor3d);
              // The new download id and LOADING status are written to the item before the listener
              // is told, so the callback sees them.
              downloadId = downloadRequest.getDownloadId();
              item.updateFieldSafe("mDownloadId", downloadId);
              item.updateFieldSafe("mStatus", MyAppItem.STATUS.LOADING);
              if(mListener != null) {
                mListener.onDownloadPackage(0,
                    item);
              }
            } else {
              if(mListener != null) {
                // not enough space
                mListener.onDownloadPackage(
                    -4,
                    item);
              }
            }
          } else {
            // An upgrade whose target is already installed takes the upgrade item's version,
            // version code and file size, and the upgrade item is cleared, so the item now
            // describes the installed version.
            if(item.mUpgradeItem != null) {
              item.updateFieldSafe("mDownloadId", 0);
              item.updateFieldSafe("mVersionCode", item.mUpgradeItem.mNewVersionCode);
              item.updateFieldSafe("mVersion", item.mUpgradeItem.mNewVersion);
              item.updateFieldSafe("mFileSize", item.mUpgradeItem.mNewFileSize);
              item.updateFieldSafe("mUpgradeItem", null);
            }
            item.updateFieldSafe("mStatus", MyAppItem.STATUS.NORMAL);
            // Announces the package as installed on the EventBus, although no download ran.
            EventBus.getDefault().post(
                new LocalAppChangedEvent(
                    Arrays.asList(new String[]{item.mPackageName}),
                    LocalAppChangedEvent.EventType.INSTALL
                )
            );
          }
          return Long.valueOf(downloadId);
        });
  }

  @Override
  public void uninstallPackage(String category, MyAppItem item) {
    if(item == null) return;
    // A download id of 0 means the item has no download record to remove.
    if(item.mDownloadId != 0L) {
      VRBizManager.getInstance().getDownloadManager().deleteByDownloadId(item.mDownloadId, true);
    }

    if(CommonUtils.isPackageInstalled(item.mPackageName, AppContextHolder.getContext())) {
      CommonUtils.uninstallPackage(item.mPackageName, AppContextHolder.getContext());
    }
    // Reports 0 whether or not the package was actually installed.
    if(mListener != null) {
      mListener.onUninstallPackage(0, item);
    }
  }

  @Override
  public void installPackage(String category, String packageName, String localDownloadPath) {
    // The localDownloadPath argument is not used; the APK path is derived from the package name
    // alone.
    String downloadedApkPath =
        AppHelper.getApkPath(packageName);
    CommonUtils.installApk(downloadedApkPath, AppContextHolder.getContext());
    // Reports 0 as soon as installApk returns.
    if(mListener != null) {
      mListener.onInstallPackage(0, packageName);
    }
  }

  @Override
  public void pausePackageDownload(String category, MyAppItem item) {
    // Wraps the item's single download id in an array.
    VRBizManager.getInstance().getDownloadManager().pauseByDownloadId(new long[]{item.mDownloadId});
    if(mListener != null) {
      mListener.onPausePackageDownload(0, item);
    }
  }

  @Override
  public void resumePackageDownload(String category, MyAppItem item) {
    VRBizManager.getInstance().getDownloadManager().resumeByDownloadId(new long[]{item.mDownloadId});
    if(mListener != null) {
      mListener.onResumePackageDownload(0, item);
    }
  }

  @Override
  public void cancelPackageInstall(String category, MyAppItem item) {
    // Status 11 is the install-failed state set by updateAppStatus; only then is the local APK
    // deleted, and a failed delete is logged rather than rethrown.
    if(item.mAppStatus == 11) {
      try {
        new File(item.mLocalDownloadPath).delete();
      } catch (Exception e) {
        Logger.error(e);
      }
    }
    ArrayList<Long> list = new ArrayList<>();
    list.add(Long.valueOf(item.mDownloadId));
    // The download record is removed through deleteDownloadRequestById, so cancel and delete share
    // one path.
    deleteDownloadRequestById(category, list);
    if(mListener != null) {
      mListener.onCancelPackageInstall(0, item);
    }
  }

  @Override
  public void deleteDownloadRequestById(String category, ArrayList<Long> downloadIdsToBeDeleted) {
    // Unboxes the list into a long[]; an empty list gives an empty array, and a null list throws
    // NullPointerException at size().
    long[] downloadIds = new long[downloadIdsToBeDeleted.size()];
    for(int i = 0; i < downloadIdsToBeDeleted.size(); i++) {
      downloadIds[i] = downloadIdsToBeDeleted.get(i).longValue();
    }
    VRBizManager
        .getInstance()
        .getDownloadManager()
        .deleteByDownloadId(downloadIds, true);
  }

  @Override
  public void startApp(String category, String packageName) {
    // The app is not launched here; posting StartAppEvent leaves that to its subscriber.
    EventBus.getDefault().post(new StartAppEvent(packageName));
    // The time is taken before the IO task is queued, so the stored last-used time is when the
    // start was requested, not when the task runs.
    final long currentTimeMillis = System.currentTimeMillis();
    ThreadPools.submitIo(() -> VRBizManager
        .getInstance()
        .getAppSummaryInfoBiz()
        .updateAppLatestUsedTime(packageName, currentTimeMillis));
    if(mListener != null) {
      mListener.onStartApp(0, packageName);
    }
  }

  /**
   * EventBus calls onEventBackgroundThread methods off the main thread. Only changes to the
   * vr_download table are handled, and of those only deletions reach the listener.
   */
  public void onEventBackgroundThread(final DatabaseChangedEvent event) {
    if(!event.getTableName().equals("vr_download") || mListener == null) {
      return;
    }
    List deleteChangedDataList = (List) event.getDeleteChangedDataList();
    event.getInsertChangedDataList();
    event.getUpdateChangedDataList();

    if(deleteChangedDataList != null && !deleteChangedDataList.isEmpty()) {
      // Copies mListener into a local, so a clear() on another thread between the check and the
      // call cannot null it mid-use.
      final LocalAppDownloaderListener listener = mListener;
      if(listener != null) {
        List<Long> deletedDownloadIds = new ArrayList<>();
        // The cast assumes that rows deleted from vr_download arrive as DownloadRequest objects.
        for(DownloadRequest downloadRequest : (List<DownloadRequest>) deleteChangedDataList) {
          deletedDownloadIds.add(Long.valueOf(downloadRequest.getDownloadId()));
        }

        listener.onDeleteDownloadRequestById(0,
            deletedDownloadIds);
      }
    }
  }

  /**
   * Each silent-install failure is reported with a fixed appStatus of 0 and a fixed fail reason of
   * 2, whatever the event holds beyond its package name.
   */
  public void onEventBackgroundThread(VRSilentInstallFailedEvent event) {
    String packageName = event.getPackageName();
    Logger.info("V1AppDownloader onEvent VRSilentInstallFailedEvent " + packageName);
    if(mListener != null) {
      mListener.onSilentInstallFailed(packageName, 0, 2);
    }
  }
}
