/*
 * Runs the startup upgrade checks for the app, the controller and the headset. Each check is
 * throttled by the last check time kept by its own checker singleton. The app check is started
 * directly, with a callback that can show a mandatory upgrade dialog on the given activity. The
 * controller and headset checks are submitted to the network thread pool.
 */
package com.mi.dlabs.vr.thor.init;

import android.app.Activity;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.thor.upgrade.ControllerRemoteUpgradeChecker;
import com.mi.dlabs.vr.thor.upgrade.HeadsetRemoteUpgradeChecker;
import com.mi.dlabs.vr.thor.upgrade.RemoteUpgradeChecker;

public class ThorPendingOperationManager {
  private static ThorPendingOperationManager sInstance = new ThorPendingOperationManager();
  public static ThorPendingOperationManager getInstance() {
    return sInstance;
  }

  private ThorPendingOperationManager() {}

  /**
   * 处理所有待处理操作
   */
  public void handleAllPendingOperation(Activity activity) {
    handleUpgradePendingOperation(activity);
    handleInstalledAppUpgradePendingOperation(activity);
  }

  /**
   * 处理升级通知请求
   */
  public void handleUpgradePendingOperation(Activity activity) {
    checkAppUpgrade(activity, true);
    checkControllerUpgrade();
    checkHeadsetUpgrade();
  }

  public void handleInstalledAppUpgradePendingOperation(Activity activity) {

  }

  /**
   * Within 12 hours (43200000 ms) of the last check, an automatic call reuses the stored result.
   * If no update is stored it runs a fresh check, and if a mandatory upgrade is stored it shows
   * the dialog. Math.abs means a clock moved backwards is also judged by distance. A non-automatic
   * call always checks.
   */
  private void checkAppUpgrade(Activity activity, boolean autoCheck) {
    // 距上次检测不超过 12 小时
    if (autoCheck
        && Math.abs(System.currentTimeMillis() - RemoteUpgradeChecker.getInstance()
        .getLastVersionCheckTime()) <= 43200000L) {
      // 启动版本检测
      if (!RemoteUpgradeChecker.getInstance().checkUpdateFromPref()) {
        doCheckUpdate(activity);
      } else {
        if (RemoteUpgradeChecker.getInstance().isMandatoryUpgrade()) {
          RemoteUpgradeChecker.getInstance().showMandatoryUpgradeDialog(activity);
        }
      }
    } else {
      Logger.info("App CheckUpgrade checking upgrade automatically");
      doCheckUpdate(activity);
    }
  }

  private void doCheckUpdate(final Activity activity) {
    // The time is stamped before the check starts, so even a check that fails opens a new 12-hour
    // window.
    RemoteUpgradeChecker.getInstance().setLastVersionCheckTime();
    RemoteUpgradeChecker.getInstance().checkUpdate(type -> {
      if (RemoteUpgradeChecker.getInstance().isMandatoryUpgrade()) {
        RemoteUpgradeChecker.getInstance().showMandatoryUpgradeDialog(activity);
      } else if (type == 5 || type == 6) {
        RemoteUpgradeChecker.getInstance().setHasPendingOperation(true);
      }
    });
  }

  /**
   * Checks at most about once per 24 hours (86400000 ms), measured against the checker's stored
   * last check time. The headset check below follows the same rule.
   */
  private void checkControllerUpgrade() {
    // 距上次检测超过 24 小时
    if (Math.abs(System.currentTimeMillis()
        - ControllerRemoteUpgradeChecker.getInstance().getLastVersionCheckTime()) > 86400000L) {
      Logger.info("Controller CheckUpgrade checking upgrade automatically");
      ThreadPools.submitNetwork(() -> ControllerRemoteUpgradeChecker.getInstance().checkUpdate());
    }
  }

  private void checkHeadsetUpgrade() {
    // 距上次检测超过 24 小时
    if (Math.abs(System.currentTimeMillis()
        - HeadsetRemoteUpgradeChecker.getInstance().getLastVersionCheckTime()) > 86400000L) {
      Logger.info("Headset CheckUpgrade checking upgrade automatically");
      ThreadPools.submitNetwork(() -> HeadsetRemoteUpgradeChecker.getInstance().checkUpdate());
    }
  }

  public void registerEventBus() {

  }

  public void unregisterEventBus() {

  }

}
