/*
 * Shows a black screen with screen and button brightness at zero while the headset is off, and
 * drives mount handling. handleMountEvent reports the on-head state from UsbTools to
 * VrServiceClient and broadcasts MOUNT_HANDLED_INTENT carrying it. BlackActivity listens for that
 * broadcast and for the HMD disconnect action, finishing itself when the headset is worn again or
 * disconnected. MountEventReceiver, attached to another activity, handles the same broadcast by
 * restoring brightness and resetting sensors when worn, or by dimming, stopping the IMU and, one
 * second later, starting the black screen if the headset is still off and the indicator reports VR
 * available.
 */
package com.mi.dlabs.vr.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

public class BlackActivity
  extends Activity
{
  /**
   * Boolean extra of MOUNT_HANDLED_INTENT holding the on-head state at the time of the broadcast.
   */
  public static String INTENT_EXTRA_ONHEAD = "com.mi.vr.intent.extra.onhead";
  public static String MOUNT_HANDLED_INTENT = "com.mi.vr.intent.action.mounted";
  /**
   * Set to this in onCreate; the mount receiver finishes whichever activity it holds.
   */
  protected Activity currentActivity;
  protected BroadcastReceiver mountReceiver = new BroadcastReceiver()
  {
    private final BlackActivity activity = BlackActivity.this;

    public void onReceive(Context paramContext, Intent paramIntent)
    {
      if (paramIntent.getAction() == BlackActivity.MOUNT_HANDLED_INTENT)
      {
        if (paramIntent.getBooleanExtra(BlackActivity.INTENT_EXTRA_ONHEAD, false))
        {
          // Headset worn again: close the black screen with no exit animation.
          this.activity.currentActivity.finish();
          this.activity.currentActivity.overridePendingTransition(0, 0);
        }
      }
      else if (paramIntent.getAction() == DockReceiver.HMD_DISCONNECT) {
        // A disconnect finishes the black screen whatever the extras say.
        this.activity.currentActivity.finish();
      }
    }
  };

  static
  {
    Log.d("BlackActivity", "System.loadLibrary('vrcore')");
    // Runs once, on first use of the class, including its static helpers.
    System.loadLibrary("vrcore");
  }

  /**
   * Does nothing when UsbTools.isOnHead() returns null; otherwise it tells the VR service first
   * and then broadcasts the same state to receivers.
   */
  public static void handleMountEvent(Context paramContext)
  {
    if (UsbTools.isOnHead() != null)
    {
      VrServiceClient.getInstance(paramContext).onHmdMounted(UsbTools.isOnHead().booleanValue());
      Intent localIntent = new Intent();
      localIntent.setAction(MOUNT_HANDLED_INTENT);
      localIntent.putExtra(INTENT_EXTRA_ONHEAD, UsbTools.isOnHead());
      paramContext.sendBroadcast(localIntent);
    }
  }

  private static boolean isGMenuProcess(Context paramContext)
  {
    // If no running process matches this pid, getProcessName gives an empty name and the plain
    // BlackActivity is chosen.
    return getProcessName(paramContext).endsWith("gmenu");
  }

  private static String getProcessName(Context paramContext)
  {
    int i = android.os.Process.myPid();
    // Scans the running processes, logging each name, and returns the name of the first one whose
    // pid equals this process's.
    for (ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo : ((ActivityManager)paramContext.getSystemService("activity")).getRunningAppProcesses())
    {
      Log.d("BlackActivity", "current process is " + localRunningAppProcessInfo.processName);
      if (localRunningAppProcessInfo.pid == i) {
        return localRunningAppProcessInfo.processName;
      }
    }
    return "";
  }

  public static void startActivity(Context paramContext)
  {
    Intent localIntent = new Intent(paramContext, BlackActivity.class);
    // Inside a process whose name ends with gmenu, GMenuBlackActivity is started instead.
    if (isGMenuProcess(paramContext)) {
      localIntent = new Intent(paramContext, GMenuBlackActivity.class);
    }
    for (;;)
    {
      // NEW_TASK is required when the given context is not an activity, such as an application
      // context.
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      paramContext.startActivity(localIntent);
      return;
    }
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // full screen, kept on, with the backlight dimmed to black
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    // Zero brightness darkens screen and buttons, while KEEP_SCREEN_ON stops the display from
    // sleeping.
    localLayoutParams.screenBrightness = 0.0F;
    localLayoutParams.buttonBrightness = 0.0F;
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setAttributes(localLayoutParams);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction(MOUNT_HANDLED_INTENT);
    localIntentFilter.addAction(DockReceiver.HMD_DISCONNECT);
    // Registered here and unregistered in onDestroy, so the receiver acts only while this activity
    // exists.
    registerReceiver(this.mountReceiver, localIntentFilter);
    this.currentActivity = this;
  }

  protected void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.mountReceiver);
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    // -1 hands screen and button brightness back to the system setting.
    localLayoutParams.screenBrightness = -1.0F;
    localLayoutParams.buttonBrightness = -1.0F;
    getWindow().setAttributes(localLayoutParams);
  }

  protected void onResume()
  {
    super.onResume();
    // If the headset is already worn when the activity returns to the front, close at once; a null
    // state keeps it open.
    if ((UsbTools.isOnHead() != null) && (UsbTools.isOnHead().booleanValue())) {
      finish();
    }
  }

  /**
   * Broadcast receiver for a host activity: dims or restores that activity's window on mount
   * changes and schedules the black screen after the headset is taken off.
   */
  public static class MountEventReceiver
    extends BroadcastReceiver
  {
    Activity activity;
    BlackActivity.VRStateIndicator indicator;
    private Handler handler;
    /**
     * The delayed check scheduled most recently; replaced on each off-head event so only the
     * newest one can run.
     */
    private Runnable pendingRunnable;

    public MountEventReceiver(Activity paramActivity, BlackActivity.VRStateIndicator paramVRStateIndicator)
    {
      this.activity = paramActivity;
      this.indicator = paramVRStateIndicator;
    }

    public void onReceive(Context paramContext, Intent paramIntent)
    {
      if (BlackActivity.MOUNT_HANDLED_INTENT.equals(paramIntent.getAction()))
      {
        // A null on-head state skips the broadcast entirely, leaving brightness unchanged.
        if (UsbTools.isOnHead() != null)
        {
          WindowManager.LayoutParams localLayoutParams = this.activity.getWindow().getAttributes();
          if (UsbTools.isOnHead().booleanValue())
          {
            // Worn: restore system brightness, reset the sensor and controller yaw to 0, and ask
            // the service for data.
            localLayoutParams.screenBrightness = -1.0F;
            localLayoutParams.buttonBrightness = -1.0F;
            SensorAPI.nativeResetSensor();
            ControllerAdapter.resetYawOrientation(0.0F);
            ServiceMgr.getInstance().requestData();
          }
          else
          {
            localLayoutParams.screenBrightness = 0.0F;
            localLayoutParams.buttonBrightness = 0.0F;
            ServiceMgr.getInstance().stopIMU();
            // Created once on the activity's main looper, so the delayed check runs on the UI
            // thread.
            if (this.handler == null) {
              this.handler = new Handler(this.activity.getMainLooper());
            }
            Handler localHandler = this.handler;
            // after a second, show the black screen if the headset is still off and VR is available
            Runnable localRunnable = new Runnable()
            {
              private final BlackActivity.MountEventReceiver receiver = BlackActivity.MountEventReceiver.this;

              public void run()
              {
                boolean bool = this.receiver.indicator.isVRAvailable();
                // The on-head state is read again after the delay, so putting the headset back on
                // within the second prevents the black screen.
                if ((!UsbTools.isOnHead().booleanValue()) && (bool)) {
                  BlackActivity.startActivity(this.receiver.activity);
                }
              }
            };
            // Cancels an earlier pending check, so events at 0 s and 0.5 s give a single check at
            // 1.5 s.
            if (this.pendingRunnable != null) {
              localHandler.removeCallbacks(this.pendingRunnable);
            }
            this.pendingRunnable = localRunnable;
            localHandler.postDelayed(localRunnable, 1000L);
          }
          // Applies the brightness chosen in either branch to the host window.
          this.activity.getWindow().setAttributes(localLayoutParams);
        }
      }
      else if (paramIntent.getAction() == DockReceiver.HMD_DISCONNECT) {
        // A disconnect finishes the host activity.
        this.activity.finish();
      }
    }
  }

  /**
   * Implemented by the host to say whether VR is usable; read only in the delayed check before
   * starting the black screen.
   */
  public static abstract interface VRStateIndicator
  {
    public abstract boolean isVRAvailable();
  }
}
