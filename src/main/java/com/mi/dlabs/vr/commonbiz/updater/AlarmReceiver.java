/*
 * Receives the nightly alarm, queues an update check on the engine's thread and arms the next
 * alarm, so checks repeat each night.
 */
package com.mi.dlabs.vr.commonbiz.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("AlarmReceiver: ", "onReceive");
    SilentUpdateAppEngine.InstanceHolder.instance.triggerCheck();
    SilentUpdateAppEngine.InstanceHolder.instance.scheduleAlarm();
  }
}
