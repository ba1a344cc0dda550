/*
 * Hosts the Unity-based 3D launcher screen and connects it to device services. On create it tries
 * to turn Bluetooth on, registers battery monitoring and a receiver for five broadcast actions,
 * and shows the window over the keyguard; on destroy it undoes those registrations. Extras from
 * the last data broadcast are stored in mDataIntent by Launcher3DReceiver and merged into the
 * current intent by updateIntentData, which runs after creation, on each new intent and on each
 * data broadcast. New intents also post an open-target event on EventBus, plus a quit-confirm
 * event when the target is APP_QUIT.
 */
package com.mi.dlabs.vr.launcher3d;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.bluetooth.BluetoothTool;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.battery.BatteryMonitor;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.event.UnityAppQuitConfirmEvent;
import com.mi.dlabs.vr.commonbiz.event.UnityOpenTargetEvent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.sdk.plugins.unity.MiVRUnityPlayerActivity;

import de.greenrobot.event.EventBus;

public class Launcher3DActivity
  extends MiVRUnityPlayerActivity
{
  private static final String TAG = "Launcher3DActivity ";
  /**
   * Last VR_UNITY_DATA broadcast, set by Launcher3DReceiver and null until one arrives; its extras
   * are copied into getIntent(), and it is removed as a sticky broadcast on destroy.
   */
  Intent mDataIntent;
  /**
   * Built with this activity so the receiver can write mDataIntent and call updateIntentData on
   * it.
   */
  private BroadcastReceiver mReceiver = new Launcher3DReceiver(this);

  /**
   * Copies mDataIntent's extras onto the current intent, replacing keys of the same name, and does
   * nothing while mDataIntent is null; any exception is logged and swallowed so a bad extras
   * bundle does not reach the caller.
   */
  final void updateIntentData()
  {
    try
    {
      if (this.mDataIntent != null) {
        getIntent().putExtras(this.mDataIntent.getExtras());
      }
      return;
    }
    catch (Exception localException)
    {
      Logger.error(localException);
    }
  }

  protected void onCreate(Bundle paramBundle)
  {
    long l = System.currentTimeMillis();
    Logger.info("Launcher3DActivity  Launcher3D Activity onCreate start time=" + l);
    BluetoothTool.tryOpenBluetooth(this);
    super.onCreate(paramBundle);
    // show over the keyguard, dismiss it and turn the screen on
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    Logger.info("Launcher3DActivity  onCreate EXTRA_IS_SHOW_WARNING=" + getIntent().getBooleanExtra("EXTRA_IS_SHOW_WARNING", false));
    BatteryMonitor.register(this);
    // The data action plus four download and app-status actions, each of which Launcher3DReceiver
    // turns into activity state or EventBus events.
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.mi.dlabs.vr.thor.intent.action.VR_UNITY_DATA");
    localIntentFilter.addAction("com.mi.dlabs.vr.vrbiz.intent.action.DOWNLOAD_REQUEST_DOWNLOAD_STATUS_CHANGED");
    localIntentFilter.addAction("com.mi.dlabs.vr.vrbiz.intent.action.DOWNLOAD_REQUEST_DELETED");
    localIntentFilter.addAction("com.mi.dlabs.vr.vrbiz.intent.action.APP_PACKAGE_STATUS_CHANGED");
    localIntentFilter.addAction("com.mi.dlabs.vr.vrbiz.intent.action.LOCAL_INSTALLED_APP_CHECKED_INFO_CHANGED");
    CommonUtils.registerReceiverSafely(this, this.mReceiver, localIntentFilter);
    Logger.info("Launcher3DActivity  Launcher3D Activity onCreate end cost time=" + (System.currentTimeMillis() - l));
    Logger.info("Launcher3DActivity  onCreate EXTRA_IS_SHOW_WARNING=" + getIntent().getBooleanExtra("EXTRA_IS_SHOW_WARNING", false));
    Logger.info("Launcher3DActivity  onCreate EXTRA_IS_SHOW_LAUNCHER=" + getIntent().getBooleanExtra("EXTRA_IS_SHOW_LAUNCHER", false));
    // Applies the extras of a stored data broadcast, if one is held, to the launching intent.
    updateIntentData();
  }

  protected void onDestroy()
  {
    Logger.info("Launcher3DActivity  onDestroy");
    BluetoothTool.closeBluetooth();
    BatteryMonitor.unregister(this);
    CommonUtils.unregisterReceiverSafely(this, this.mReceiver);
    // Removes the stored data intent as a sticky broadcast, so its extras are not delivered again
    // to a later registration.
    if (this.mDataIntent != null) {
      removeStickyBroadcast(this.mDataIntent);
    }
    // Opens the main activity only when the app is not in the foreground at teardown.
    if (!CommonUtils.isAppInForeground(this)) {
      AppHelper.startMainActivity();
    }
    super.onDestroy();
  }

  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    // setIntent must run before updateIntentData, so the stored extras are merged into this new
    // intent rather than the previous one.
    setIntent(paramIntent);
    updateIntentData();
    Logger.info("Launcher3DActivity  onNewIntent EXTRA_IS_SHOW_WARNING=" + paramIntent.getBooleanExtra("EXTRA_IS_SHOW_WARNING", false));
    Logger.info("Launcher3DActivity  onNewIntent EXTRA_IS_SHOW_LAUNCHER=" + paramIntent.getBooleanExtra("EXTRA_IS_SHOW_LAUNCHER", false));
    updateIntentData();
    // The target name may be null and the event is still posted; the quit-confirm event below is
    // posted only for exactly APP_QUIT, carrying the sending package name.
    EventBus.getDefault().post(new UnityOpenTargetEvent(paramIntent.getStringExtra("EXTRA_OPEN_TARGET_NAME")));
    String str = paramIntent.getStringExtra("EXTRA_OPEN_TARGET_NAME");
    if ((str != null) && (str.equals("APP_QUIT"))) {
      EventBus.getDefault().post(new UnityAppQuitConfirmEvent(paramIntent.getStringExtra("EXTRA_FROM_PACKAGE_NAME")));
    }
  }

  public void finish()
  {
    Logger.info("Launcher3DActivity  finish");
    super.finish();
    // Zero for both animation resources turns off the exit transition.
    overridePendingTransition(0, 0);
  }

  protected void onPause()
  {
    super.onPause();
    Logger.info("Launcher3DActivity  onPause");
    getLocalClassName();
    StatisticsHelper.onPageEnd(this);
  }

  protected void onResume()
  {
    super.onResume();
    // Statistics page timing starts here under the local class name and ends in onPause.
    StatisticsHelper.onPageStart(this, getLocalClassName());
    Logger.info("Launcher3DActivity  onResume");
  }
}
