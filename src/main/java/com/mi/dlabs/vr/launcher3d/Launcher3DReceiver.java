/*
 * Turns broadcasts received for Launcher3DActivity into activity state and EventBus events for the
 * launcher. Each intent is tested against five action strings in order; only the first match is
 * handled and other actions are ignored. The data action hands the intent to the activity to merge
 * its extras. The download status, download deletion and package status actions are checked and
 * reposted as events. The installed-app action updates the shared
 * LocalInstalledAppCheckedInfoManager before posting added or removed events.
 */
package com.mi.dlabs.vr.launcher3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.app.LocalInstalledAppCheckedInfoManager;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.event.AppPackageStatusEvent;
import com.mi.dlabs.vr.commonbiz.event.DownloadRequestDeletedEvent;
import com.mi.dlabs.vr.commonbiz.event.DownloadRequestDownloadStatusChangeEvent;
import com.mi.dlabs.vr.commonbiz.event.ThorLocalInstalledAppInfoAddedEvent;
import com.mi.dlabs.vr.commonbiz.event.ThorLocalInstalledAppInfoRemovedEvent;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

final class Launcher3DReceiver
  extends BroadcastReceiver
{
  /**
   * Owning activity; the receiver writes its package-visible mDataIntent field directly.
   */
  private Launcher3DActivity activity;

  Launcher3DReceiver(Launcher3DActivity paramLauncher3DActivity)
  {
    this.activity = paramLauncher3DActivity;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if ("com.mi.dlabs.vr.thor.intent.action.VR_UNITY_DATA".equals(paramIntent.getAction()))
    {
      Logger.info("Launcher3DActivity  receive INTENT_ACTION_THOR_VR_UNITY_DATA ");
      // The whole intent is kept, not just its extras, so the activity can also remove it as a
      // sticky broadcast on destroy.
      this.activity.mDataIntent = paramIntent;
      this.activity.updateIntentData();
    }
    else if ("com.mi.dlabs.vr.vrbiz.intent.action.DOWNLOAD_REQUEST_DOWNLOAD_STATUS_CHANGED".equals(paramIntent.getAction()))
    {
      // -1 marks a missing status; only values of 0 or more are forwarded, so an intent without
      // the extra is only logged.
      int i = paramIntent.getIntExtra("EXTRA_CHANGED_DOWNLOAD_STATUS", -1);
      Logger.info("Launcher3DActivity  receive  ACTION_DOWNLOAD_REQUEST_DOWNLOAD_STATUS_CHANGED,downloadStatus=" + i);
      if (i >= 0)
      {
        // The ids arrive as a serializable ArrayList; one event carries the whole list with the
        // status, and a null or empty list posts nothing.
        ArrayList localArrayList = (ArrayList)paramIntent.getSerializableExtra("EXTRA_CHANGED_DOWNLOAD_IDS");
        if ((localArrayList != null) && (!localArrayList.isEmpty()))
        {
          Logger.info("Constants.ACTION_DOWNLOAD_REQUEST_DOWNLOAD_STATUS_CHANGED not empty");
          EventBus.getDefault().post(new DownloadRequestDownloadStatusChangeEvent(localArrayList, i));
        }
        else
        {
          Logger.info("Constants.ACTION_DOWNLOAD_REQUEST_DOWNLOAD_STATUS_CHANGED empty");
        }
      }
    }
    else if ("com.mi.dlabs.vr.vrbiz.intent.action.DOWNLOAD_REQUEST_DELETED".equals(paramIntent.getAction()))
    {
      Logger.info("Launcher3DActivity  receive  ACTION_DOWNLOAD_REQUEST_DELETED");
      // Unlike the status action, no status is checked here; any non-empty id list is forwarded in
      // a single event.
      ArrayList localArrayList = (ArrayList)paramIntent.getSerializableExtra("EXTRA_CHANGED_DOWNLOAD_IDS");
      Logger.info("Constants.ACTION_DOWNLOAD_REQUEST_DELETED idList=" + localArrayList);
      if ((localArrayList != null) && (!localArrayList.isEmpty())) {
        EventBus.getDefault().post(new DownloadRequestDeletedEvent(localArrayList));
      } else {
        Logger.info("Constants.ACTION_DOWNLOAD_REQUEST_DELETED idList=empty");
      }
    }
    else if ("com.mi.dlabs.vr.vrbiz.intent.action.APP_PACKAGE_STATUS_CHANGED".equals(paramIntent.getAction()))
    {
      Logger.info("Launcher3DActivity  receive  ACTION_APP_PACKAGE_STATUS_CHANGED");
      // Same -1 default as the download status: a missing or negative package status drops the
      // intent without logging the name list.
      int j = paramIntent.getIntExtra("EXTRA_CHANGED_APP_PACKAGE_STATUS", -1);
      if (j >= 0)
      {
        ArrayList localArrayList = (ArrayList)paramIntent.getSerializableExtra("EXTRA_CHANGED_PACKAGENAMES");
        if ((localArrayList != null) && (!localArrayList.isEmpty()))
        {
          // Posts one AppPackageStatusEvent per package name, all with the same status; for
          // example names [a, b] with status 2 post (a, 2) and then (b, 2).
          Iterator localIterator = localArrayList.iterator();
          while (localIterator.hasNext())
          {
            String str = (String)localIterator.next();
            EventBus.getDefault().post(new AppPackageStatusEvent(str, j));
          }
        }
        else
        {
          Logger.info("Constants.ACTION_APP_PACKAGE_STATUS_CHANGED nameList=empty");
        }
      }
    }
    else if ("com.mi.dlabs.vr.vrbiz.intent.action.LOCAL_INSTALLED_APP_CHECKED_INFO_CHANGED".equals(paramIntent.getAction()))
    {
      Logger.info("Launcher3DActivity  receive  ACTION_LOCAL_INSTALLED_APP_CHECKED_INFO_CHANGED");
      // An intent may carry both an added and a deleted info; the added one is handled first, then
      // the deleted one, each only when present.
      LocalInstalledAppCheckedInfoManager localManager = AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoManager();
      LocalInstalledAppCheckedInfo localLocalInstalledAppCheckedInfo = (LocalInstalledAppCheckedInfo)paramIntent.getParcelableExtra("EXTRA_ADDED_INSTALLED_APP_CHECKED_INFO");
      if (localLocalInstalledAppCheckedInfo != null)
      {
        // The manager is updated before the event is posted, so subscribers already find the new
        // entry in the manager.
        localManager.addLocalInstalledAppCheckedInfo(localLocalInstalledAppCheckedInfo);
        // The event carries app info looked up by package name through AppHelper, not the checked
        // info itself.
        EventBus.getDefault().post(new ThorLocalInstalledAppInfoAddedEvent(AppHelper.getVrAppInfo(localLocalInstalledAppCheckedInfo.getPackageName())));
      }
      LocalInstalledAppCheckedInfo localDeletedInfo = (LocalInstalledAppCheckedInfo)paramIntent.getParcelableExtra("EXTRA_DELETED_INSTALLED_APP_CHECKED_INFO");
      if (localDeletedInfo != null)
      {
        // Removal from the manager and the removed event both use only the package name.
        localManager.removeLocalInstalledAppCheckedInfo(localDeletedInfo.getPackageName());
        EventBus.getDefault().post(new ThorLocalInstalledAppInfoRemovedEvent(localDeletedInfo.getPackageName()));
      }
    }
  }
}
