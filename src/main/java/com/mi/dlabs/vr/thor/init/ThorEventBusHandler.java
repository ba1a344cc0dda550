/*
 * Singleton that listens on the default EventBus and turns events into Android actions. Play-video
 * and start-app events open UnityLaunchGuideActivity, and open-detail events open
 * AppDetailInfoActivity. Checked-app results are stored as AppInstallationInfo rows, and
 * DatabaseChangedEvent batches for download requests or checked-app rows become broadcasts grouped
 * by status. By the EventBus naming convention, onEventMainThread handlers run on the main thread
 * and onEventBackgroundThread handlers run off it, which keeps the broadcast work off the UI
 * thread. No handler fires until registerEventBus has been called, and the handler keeps no state
 * between events.
 */
package com.mi.dlabs.vr.thor.init;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.vr.commonbiz.app.biz.AppInstallationInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.biz.LocalInstalledAppCheckedInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.data.AppInstallationInfo;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequestExtraData;
import com.mi.dlabs.vr.commonbiz.event.LocalInstalledAppCheckedResultEvent;
import com.mi.dlabs.vr.thor.app.AppDetailInfoActivity;
import com.mi.dlabs.vr.thor.launch.UnityLaunchGuideActivity;
import com.mi.dlabs.vr.vrbiz.event.OpenAppDetailEvent;
import com.mi.dlabs.vr.vrbiz.event.PlayVideoEvent;
import com.mi.dlabs.vr.vrbiz.event.StartAppEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThorEventBusHandler {
  /**
   * Created eagerly when the class loads, so getInstance never returns null and every caller
   * registers the same subscriber object.
   */
  private static final ThorEventBusHandler sInstance = new ThorEventBusHandler();

  public static ThorEventBusHandler getInstance() {
    return sInstance;
  }

  private ThorEventBusHandler() {}

  /**
   * 注册到事件总线
   */
  public void registerEventBus() {
    // The isRegistered guard makes repeated calls a no-op, because greenrobot EventBus rejects
    // registering the same subscriber twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * 从事件总线注销
   */
  public void unregisterEventBus() {
    // Guarded the same way, so calling this before registering, or calling it twice, does nothing.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * The sticky PlayVideoEvent is removed after handling, even when the event is null, so
   * registering again later does not replay the same video.
   */
  public void onEventMainThread(PlayVideoEvent event) {
    if (event != null) {
      Intent intent = new Intent(AppContextHolder.getContext(), UnityLaunchGuideActivity.class);
      intent.putExtra("EXTRA_PLAY_VIDEO_EVENT", event);
      // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
      // context rather than from an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AppContextHolder.getContext().startActivity(intent);
    }
    EventBus.getDefault().removeStickyEvent(PlayVideoEvent.class);
  }

  /**
   * The event is passed to the launch guide activity unchanged as EXTRA_START_APP_EVENT, and no
   * sticky copy is removed here.
   */
  public void onEventMainThread(StartAppEvent event) {
    Intent intent = new Intent(AppContextHolder.getContext(), UnityLaunchGuideActivity.class);
    intent.putExtra("EXTRA_START_APP_EVENT", event);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AppContextHolder.getContext().startActivity(intent);
  }

  public void onEventMainThread(OpenAppDetailEvent event) {
    // The event's own context starts the activity, so an event without a context does nothing. The
    // event itself must not be null, since its context field is read directly.
    if (event.context != null) {
      Intent intent = new Intent(event.context, AppDetailInfoActivity.class);
      Bundle bundle = new Bundle();
      bundle.putParcelable("EXTRA_APP_ITEM", event.item);
      bundle.putInt("EXTRA_DEVICE_TYPE", event.deviceType);
      intent.putExtras(bundle);
      event.context.startActivity(intent);
    }
  }

  /**
   * Builds one AppInstallationInfo from each checked entry's package name and writes them all in a
   * single bulk insert. A null list or an empty one writes nothing.
   */
  public void onEventBackgroundThread(LocalInstalledAppCheckedResultEvent event) {
    Logger.debug("onEventBackgroundThread LocalInstalledAppCheckedResultEvent");
    if (event.localInstalledAppCheckedInfoList != null) {
      ArrayList<AppInstallationInfo> appInstallationInfoList = new ArrayList<AppInstallationInfo>();
      for (LocalInstalledAppCheckedInfo checkedInfo : event.localInstalledAppCheckedInfoList) {
        AppInstallationInfo appInstallationInfo = new AppInstallationInfo();
        appInstallationInfo.setPackageName(checkedInfo.getPackageName());
        appInstallationInfo.setSignature(checkedInfo.getPackageName());
        appInstallationInfoList.add(appInstallationInfo);
      }

      if (!appInstallationInfoList.isEmpty()) {
        AppInstallationInfoBiz.bulkInsertAppInstallationInfo(appInstallationInfoList);
      }
    }
  }

  /**
   * Only change events for the DownloadRequest or LocalInstalledAppCheckedInfo data are handled,
   * and any other event fails both checks and is ignored. In each branch a non-null delete list
   * takes priority, so inserts or updates carried in the same event are not broadcast.
   */
  public void onEventBackgroundThread(DatabaseChangedEvent event) {
    if (DownloadRequestBiz.isRelatedDatabaseChangedEvent(event)) {
      if (event.getDeleteChangedDataList() != null) {
        Logger.debug("ThorEventBusHandler delete DownloadRequest DatabaseChangedEvent");
        // The cast assumes the event's lists hold DownloadRequest rows. Any other element type
        // would fail with ClassCastException in the loop below.
        List<DownloadRequest> dataList = (List<DownloadRequest>) event.getDeleteChangedDataList();

        if (dataList != null && !dataList.isEmpty()) {
          ArrayList<Long> changedDownloadIds = new ArrayList<>();
          for (DownloadRequest data : dataList) {
            changedDownloadIds.add(data.getDownloadId());
          }

          // A single DOWNLOAD_REQUEST_DELETED broadcast carries every deleted id. For example,
          // deleting rows with ids 11 and 12 sends [11, 12] once.
          if (!changedDownloadIds.isEmpty()) {
            Intent changedIntent =
                new Intent("com.mi.dlabs.vr.vrbiz.intent.action.DOWNLOAD_REQUEST_DELETED");
            changedIntent.putExtra("EXTRA_CHANGED_DOWNLOAD_IDS", changedDownloadIds);
            Logger.debug("ThorEventBusHandler sendbroadcast action="
                + "com.mi.dlabs.vr.vrbiz.intent.action.DOWNLOAD_REQUEST_DOWNLOAD_STATUS_CHANGED");
            AppContextHolder.getContext().sendBroadcast(changedIntent);
          }
        }
      } else {
        Logger.debug("ThorEventBusHandler insert & update DownloadRequest DatabaseChangedEvent");
        // Inserted rows are added first and updated rows after them, and both feed the status
        // grouping below. The installing check that follows runs only when an update list is
        // present.
        List<DownloadRequest> dataList = new ArrayList<DownloadRequest>();
        if (event.getInsertChangedDataList() != null) {
          dataList.addAll((List<DownloadRequest>) event.getInsertChangedDataList());
        }

        if (event.getUpdateChangedDataList() != null) {
          dataList.addAll((List<DownloadRequest>) event.getUpdateChangedDataList());

          ArrayList<String> packageNameList = new ArrayList<>();
          // This loop walks the merged list, so inserted rows are checked as well as updated ones.
          // A row is reported only if it has status 8, is an app or an upgrade, and has a
          // non-empty package name that is not yet installed.
          for (DownloadRequest data : dataList) {
            if (data.getDownloadStatus() == 8
                && (data.isApp() || data.isAppUpgrade())) {
              String packageName = data.getPackageName();
              // Only non-empty names that also fail the CommonUtils.isPackageInstalled check are reported.
              if (!TextUtils.isEmpty(packageName) && !CommonUtils.isPackageInstalled(packageName, AppContextHolder.getContext())) {
                Logger.debug("ThorEventBusHandler add installing packagename=" + packageName);
                packageNameList.add(packageName);
              }
            }
          }

          if (!packageNameList.isEmpty()) {
            Intent appInstallationStatusIntent =
                new Intent("com.mi.dlabs.vr.vrbiz.intent.action.APP_PACKAGE_STATUS_CHANGED");
            // 1 为安装中状态
            appInstallationStatusIntent.putExtra("EXTRA_CHANGED_APP_PACKAGE_STATUS", 1);
            appInstallationStatusIntent.putExtra("EXTRA_CHANGED_PACKAGENAMES", packageNameList);
            Logger.debug("ThorEventBusHandler sendbroadcast type="
                + "APP_PACKAGE_STATUS_INSTALLING ,action="
                + "com.mi.dlabs.vr.vrbiz.intent.action.APP_PACKAGE_STATUS_CHANGED");
            AppContextHolder.getContext().sendBroadcast(appInstallationStatusIntent);
          }
        }

        // Groups download ids by download status, creating each list the first time a status is
        // seen. For example, rows (id 1, status 2), (id 2, status 2) and (id 3, status 4) give {2:
        // [1, 2], 4: [3]}, which leads to two broadcasts below.
        HashMap<Integer, ArrayList<Long>> changedDownloaIdMap = new HashMap<Integer, ArrayList<Long>>();
        HashMap<Integer, ArrayList<String>> changedPackagesMap = new HashMap<Integer, ArrayList<String>>();
        for (DownloadRequest data : dataList) {
          if (!changedDownloaIdMap.containsKey(data.getDownloadStatus())) {
            changedDownloaIdMap.put(data.getDownloadStatus(), new ArrayList<Long>());
          }

          if (changedDownloaIdMap.containsKey(data.getDownloadStatus())) {
            ArrayList<Long> changedDownloadIds = changedDownloaIdMap.get(data.getDownloadStatus());
            if (changedDownloadIds != null) {
              changedDownloadIds.add(data.getDownloadId());
            }
          }

          // A value of -1 means no package broadcast. For app and upgrade rows, a downloading row
          // maps to 5 for an app or 7 for an upgrade, and status 4 maps to 6 or 8. isApp is tested
          // first, so a row flagged both ways counts as an app. Any other state keeps -1, and the
          // row appears only in the id grouping.
          int packageStatus = -1;
          if (data.isApp() || data.isAppUpgrade()) {
            int downloadStatus = data.getDownloadStatus();
            if (data.isDownloading()) {
              packageStatus = data.isApp() ? 5 : 7;
            } else if (downloadStatus == 4) {
              packageStatus = data.isApp() ? 6 : 8;
            }

            if (packageStatus >= 0) {
              if (!changedPackagesMap.containsKey(packageStatus)) {
                changedPackagesMap.put(packageStatus, new ArrayList<String>());
              }
              if (changedPackagesMap.containsKey(packageStatus)) {
                ArrayList<String> packages = changedPackagesMap.get(packageStatus);
                if (packages != null) {
                  // Here the package name comes from the extra data, not from getPackageName as in
                  // the installing check above. A row with no extra data or an empty name adds
                  // nothing, although its status list was already created.
                  DownloadRequestExtraData extraData = data.getExtraData();
                  if (extraData != null && !TextUtils.isEmpty(extraData.getPackageName())) {
                    packages.add(extraData.getPackageName());
                  }
                }
              }
            }
          }
        }

        // HashMap key order is unspecified, so receivers must not rely on the order of the
        // per-status broadcasts.
        for (int downloadStatus : changedDownloaIdMap.keySet()) {
          if (changedDownloaIdMap.get(downloadStatus) != null
              && !changedDownloaIdMap.get(downloadStatus).isEmpty()) {
            Intent changedIntent =
                new Intent("com.mi.dlabs.vr.vrbiz.intent.action.DOWNLOAD_REQUEST_DOWNLOAD_STATUS_CHANGED");
            changedIntent.putExtra("EXTRA_CHANGED_DOWNLOAD_STATUS", downloadStatus);
            changedIntent.putExtra("EXTRA_CHANGED_DOWNLOAD_IDS",
              changedDownloaIdMap.get(downloadStatus));
            Logger.debug("ThorEventBusHandler sendbroadcast type=" + downloadStatus + ",action="
                + "com.mi.dlabs.vr.vrbiz.intent.action.DOWNLOAD_REQUEST_DOWNLOAD_STATUS_CHANGED");
            AppContextHolder.getContext().sendBroadcast(changedIntent);
          }
        }

        // Sends one APP_PACKAGE_STATUS_CHANGED broadcast per package status. A status whose rows
        // all lacked package names still has an empty list, and the isEmpty test skips it.
        for (int packageStatus : changedPackagesMap.keySet()) {
          if (changedPackagesMap.get(packageStatus) != null
              && !changedPackagesMap.get(packageStatus).isEmpty()) {
            Intent changedIntent =
                new Intent("com.mi.dlabs.vr.vrbiz.intent.action.APP_PACKAGE_STATUS_CHANGED");
            changedIntent.putExtra("EXTRA_CHANGED_APP_PACKAGE_STATUS", packageStatus);
            changedIntent.putExtra("EXTRA_CHANGED_PACKAGENAMES",
              changedPackagesMap.get(packageStatus));
            Logger.debug("ThorEventBusHandler sendbroadcast type=" + packageStatus + ",action="
                + "com.mi.dlabs.vr.vrbiz.intent.action.APP_PACKAGE_STATUS_CHANGED");
            AppContextHolder.getContext().sendBroadcast(changedIntent);
          }
        }
      }
    } else if (LocalInstalledAppCheckedInfoBiz.isRelatedDatabaseChangedEvent(event)) {
      // Collects package names under status 2 for deletes or status 3 for inserts. Only one of the
      // two is filled per event, so at most one summary broadcast is sent at the end.
      HashMap<Integer, ArrayList<String>> changedPackagesMap = new HashMap<Integer, ArrayList<String>>();
      if (event.getDeleteChangedDataList() != null) {
        Logger.debug("ThorEventBusHandler delete LocalInstalledAppCheckedInfo DatabaseChangedEvent");
        List<LocalInstalledAppCheckedInfo> dataList =
            (List<LocalInstalledAppCheckedInfo>) event.getDeleteChangedDataList();
        if (dataList != null && !dataList.isEmpty()) {
          ArrayList<String> changedPackages = new ArrayList<>();
          for (LocalInstalledAppCheckedInfo data : dataList) {
            changedPackages.add(data.getPackageName());
            // Each row also gets its own LOCAL_INSTALLED_APP_CHECKED_INFO_CHANGED broadcast
            // carrying the row itself, so three deleted rows send three broadcasts before the
            // summary.
            Intent changedIntent =
                new Intent("com.mi.dlabs.vr.vrbiz.intent.action.LOCAL_INSTALLED_APP_CHECKED_INFO_CHANGED");
            changedIntent.putExtra(
              "EXTRA_DELETED_INSTALLED_APP_CHECKED_INFO",
              data);
            Logger.debug("ThorEventBusHandler sendbroadcast ," + "deleted action="
                + "com.mi.dlabs.vr.vrbiz.intent.action.LOCAL_INSTALLED_APP_CHECKED_INFO_CHANGED");
            AppContextHolder.getContext().sendBroadcast(changedIntent);
          }

          changedPackagesMap.put(2, changedPackages);
        }
      } else if (event.getInsertChangedDataList() != null) {
        Logger.debug("ThorEventBusHandler insert LocalInstalledAppCheckedInfo DatabaseChangedEvent");
        List<LocalInstalledAppCheckedInfo> dataList =
            (List<LocalInstalledAppCheckedInfo>) event.getInsertChangedDataList();
        if (dataList != null && !dataList.isEmpty()) {
          ArrayList<String> changedPackages = new ArrayList<>();
          for (LocalInstalledAppCheckedInfo data : dataList) {
            changedPackages.add(data.getPackageName());

            // Same per-row broadcast as in the delete branch, but the row is placed under the
            // added extra instead.
            Intent changedIntent =
                new Intent("com.mi.dlabs.vr.vrbiz.intent.action.LOCAL_INSTALLED_APP_CHECKED_INFO_CHANGED");
            changedIntent.putExtra(
              "EXTRA_ADDED_INSTALLED_APP_CHECKED_INFO",
              data);
            Logger.debug("ThorEventBusHandler sendbroadcast ," + "added action="
                + "com.mi.dlabs.vr.vrbiz.intent.action.LOCAL_INSTALLED_APP_CHECKED_INFO_CHANGED");
            AppContextHolder.getContext().sendBroadcast(changedIntent);
          }

          changedPackagesMap.put(3, changedPackages);
        }
      }

      // At most one entry exists here, so this sends zero or one APP_PACKAGE_STATUS_CHANGED
      // summary.
      for (int packageStatus : changedPackagesMap.keySet()) {
        if (changedPackagesMap.get(packageStatus) != null
            && !changedPackagesMap.get(packageStatus).isEmpty()) {
          Intent changedIntent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.APP_PACKAGE_STATUS_CHANGED");
          changedIntent.putExtra("EXTRA_CHANGED_APP_PACKAGE_STATUS", packageStatus);
          changedIntent.putExtra("EXTRA_CHANGED_PACKAGENAMES",
            changedPackagesMap.get(packageStatus));
          Logger.debug("ThorEventBusHandler sendbroadcast type=" + packageStatus + ",action="
              + "com.mi.dlabs.vr.vrbiz.intent.action.APP_PACKAGE_STATUS_CHANGED");
          AppContextHolder.getContext().sendBroadcast(changedIntent);
        }
      }
    }
  }
}
