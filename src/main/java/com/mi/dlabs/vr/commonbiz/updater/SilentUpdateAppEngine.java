/*
 * Owns a background thread whose handler runs update checks, and arms a one-shot exact wake-up
 * alarm at the next 02:00, which AlarmReceiver answers by checking and re-arming. The instance is
 * created when InstanceHolder is first used.
 */
package com.mi.dlabs.vr.commonbiz.updater;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;

import java.util.Calendar;

public final class SilentUpdateAppEngine {

  SilentUpdateAppManager appUpdater;
  Handler handler;

  private AlarmManager alarmManager;

  private HandlerThread updateThread;

  public SilentUpdateAppEngine() {
    this.appUpdater = SilentUpdateAppManager.InstanceHolder.instance;
    this.alarmManager =
        (AlarmManager) AppContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);
    this.updateThread = new HandlerThread("silent-update-app-engine");
    updateThread.start();
    this.handler = new EngineHandler(this, updateThread.getLooper());
  }

  public final void triggerCheck() {
    this.handler.sendEmptyMessage(0);
  }

  public final void scheduleAlarm() {
    Calendar nextC = Calendar.getInstance();
    nextC.setTimeInMillis(System.currentTimeMillis());
    final int currentHourOfDay = nextC.get(Calendar.HOUR_OF_DAY);
    // Seconds and milliseconds keep their current values; at 01:30 the alarm targets 02:00 today,
    // and at 14:00 it moves to 02:00 tomorrow.
    nextC.set(Calendar.HOUR_OF_DAY, 2);
    nextC.set(Calendar.MINUTE, 0);
    if (currentHourOfDay >= 2) {
      nextC.add(Calendar.DATE, 1);
    }

    Logger.debug("SilentUpdateAppEngine: setAlarm to " + nextC.toString());
    // The same request code and intent yield the same PendingIntent, so each call replaces any
    // alarm already set.
    alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextC.getTimeInMillis(),
        PendingIntent.getBroadcast(AppContextHolder.getContext(), 0, new Intent(AppContextHolder.getContext(), AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE));
  }

  static final class InstanceHolder {
    public static SilentUpdateAppEngine instance = new SilentUpdateAppEngine();
  }

}
