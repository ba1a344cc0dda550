/*
 * Keeps the app version code across launches. The single instance reads the code stored from the
 * previous launch, with 0 when none was stored, and then stores the current code. The pair stays
 * fixed for the life of the process and is handed to VersionUpdateListener by checkVersion.
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

import android.content.Context;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;

/**
 * <p>
 * Name 版本管理
 * </p>
 */
public final class VersionManager {

    /**
     * Created eagerly when the class loads, so AppContextHolder must already hold a context by
     * then.
     */
    private static VersionManager instance = new VersionManager();

    private Context context = AppContextHolder.getContext();

    private int newVersionCode;
    private int oldVersionCode;

    public static VersionManager getInstance() {
        return instance;
    }

    private VersionManager() {
        newVersionCode = CommonUtils.getVersionCode(context);
        Logger.log("getVersionCode=" + newVersionCode);
        // Read before the write below; otherwise the old code would always equal the new one.
        oldVersionCode = SettingsPreferences.getSetting(context, "key_version_code", 0);
        // 记录新的版本号
        SettingsPreferences.putSetting(context, "key_version_code", newVersionCode);
        Logger.log("VersionManager.checkVersionInfos() : mOldVersionCode=" + oldVersionCode + ", mNewVersionCode=" + newVersionCode);
    }

    /**
     * 检测版本更新情况 */
    public final void checkVersion(VersionUpdateListener listener) {
        Logger.log("VersionManager.checkVersion() : mOldVersionCode=" + oldVersionCode + ", mNewVersionCode=" + newVersionCode);
        // The listener is called even when both codes are equal, leaving it to decide whether an
        // update happened.
        if (listener != null) {
            listener.onVersionUpdate(oldVersionCode, newVersionCode);
        }
    }

    /**
     * 获取老的版本号 */
    public final int getOldVersionCode() {
        return oldVersionCode;
    }

    /**
     * 获取App版本名
     * @param context context
     * @return 版本名
     */
    public static String getVersionName(Context context) {
        // Reads the name through CommonUtils, independent of the stored version code.
        String versionName = CommonUtils.getVersionName(context);
        Logger.log("getVersionName=" + versionName);
        return versionName;
    }

}
