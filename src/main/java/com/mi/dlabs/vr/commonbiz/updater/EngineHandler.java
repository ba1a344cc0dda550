/*
 * Runs each update check on the engine's background thread. Message 0 upgrades only during
 * early-morning hours when isActiveNetworkWifi passes and the screen is not interactive, and
 * re-posts itself every 30 minutes while inside that window but blocked.
 */
package com.mi.dlabs.vr.commonbiz.updater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

final class EngineHandler extends Handler {
  private SilentUpdateAppEngine engine;

  EngineHandler(SilentUpdateAppEngine engine, Looper looper) {
    super(looper);
    this.engine = engine;
  }

  @Override
  public final void handleMessage(Message msg) {
    Logger.debug("SilentUpdateAppEngine:  handleMessage");
    if (msg.what == 0) {
      // check: 0 = upgrade now, -1 = outside time window, -2 = retry later
      final int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
      int allow = -1;
      // Hours 2 to 6 inclusive cover 02:00 through 06:59.
      if (hourOfDay >= 2 && hourOfDay <= 6) {
        allow = -2;

        if (CommonUtils.isActiveNetworkWifi(AppContextHolder.getContext())) {
          PowerManager powerManager =
              (PowerManager) AppContextHolder.getContext().getSystemService(Context.POWER_SERVICE);
          // An upgrade runs only when the screen is not interactive; otherwise, or when the CommonUtils.isActiveNetworkWifi
          // check fails, the check is retried.
          allow = powerManager.isInteractive() ? -2 : 0;
        }
        else {
          allow = -2;
        }
      }

      if (allow == 0) {
        // Runs on this handler's thread, so later messages wait until it returns.
        engine.appUpdater.checkAndDownloadUpgrades();
      }
      else if (allow == -1) {
      }
      else if (allow == -2) {
        // A retry posted at 06:45 fires at 07:15, lands outside the window and ends the chain
        // until the next alarm.
        engine.handler.sendEmptyMessageDelayed(
            0,
            TimeUnit.MINUTES.toMillis(30));
      }
    }
  }
}
