/*
 * Gathers installed VR apps, filtered by AppHelper against the checked-info map keys, and sends
 * their package names and version codes to the upgrade check, whose answer UpgradeCallback turns
 * into downloads. It runs on whatever thread calls it and blocks that thread while the
 * checked-info map is fetched.
 */
package com.mi.dlabs.vr.commonbiz.updater;

import android.util.Pair;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppCheckUpate;
import com.mi.dlabs.vr.commonbiz.app.AppHttpManager;
import com.mi.dlabs.vr.commonbiz.app.LocalInstalledAppCheckedInfoManager;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SilentUpdateAppManager {

  public final void checkAndDownloadUpgrades() {
    Logger.debug("SilentUpdateAppManager: start upgrade");

    // 检查本地安装的应用的更新
    Logger.debug("SilentUpdateAppManager: start check and download upgrade items");
    AppComponentHolder appComponentHolder = AppComponentHolder.getInstance();
    final LocalInstalledAppCheckedInfoManager checkedInfoManager =
        appComponentHolder
            .getLocalInstalledAppCheckedInfoManager();
    final AppHttpManager httpManager = appComponentHolder.getAppHttpManager();

    Map checkedInfoMap =
        (Map) checkedInfoManager.getCheckedInstalledAppInfoMap().blockingFirst();

    List<LocalInstalledAppInfo> installedVRApps =
        AppHelper.filterApps(
            AppHelper.getInstalledVrApps(),
            checkedInfoMap.keySet());

    // An empty filtered list sends no request; each app contributes one pair, so pairs is never
    // empty inside this branch.
    if (!installedVRApps.isEmpty()) {
      List<Pair<String, Integer>> pairs = new ArrayList<>();

      for (LocalInstalledAppInfo one : installedVRApps) {
        Pair<String, Integer> pair =
            new Pair<>(
                one.appPackageName,
                one.appVersionCode);
        pairs.add(pair);
      }

      if (!pairs.isEmpty()) {
        httpManager.checkAppUpgrade(pairs, UpgradeCallback.create(this));
      }
    }
  }

  /**
   * Inner class, so each instance needs a manager; UpgradeCallback creates them with manager.new.
   */
  public final class UpgradeItem {
    public long remoteId;
    public String packageName;
    public String thumbnailUrl;
    public int versionCode;
    public String updateUrl;
    public long fileSize;
    public String title;

    public UpgradeItem(VRAppCheckUpate.DataBean.ListBean m) {
      this.remoteId = m.id;
      this.packageName = m.packageName;
      this.thumbnailUrl = m.thumbnailUrl;
      this.versionCode = m.versionCode;
      this.updateUrl = m.updateUrl;
      this.fileSize = m.fileSize;
      this.title = m.name;
    }
  }

  static final class InstanceHolder {
    /**
     * Created once, when InstanceHolder is first used.
     */
    public static SilentUpdateAppManager instance =
        new SilentUpdateAppManager();
  }
}
