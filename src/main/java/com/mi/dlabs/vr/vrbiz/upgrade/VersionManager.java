package com.mi.dlabs.vr.vrbiz.upgrade;

import android.content.Context;

import com.bumptech.glide.d_2;
import com.bumptech.glide.load.a.b_2;
import com.mi.dlabs.app.AppContext;
import com.mi.dlabs.component.logging.Logger2;

/**
 * <p>
 * Name 版本管理
 * </p>
 */
public final class VersionManager {

    /**
     * Built eagerly when the class loads, so key_version_code is rewritten on first use of the
     * class.
     */
    private static VersionManager instance = new VersionManager();

    private Context context = AppContext.AppContextHolder.getContext();

    private int newVersionCode;
    private int oldVersionCode;

    public static VersionManager getInstance() {
        return instance;
    }

    private VersionManager() {
        newVersionCode = d_2.b(context);
        Logger2.log("getVersionCode=" + newVersionCode);
        // The previous key_version_code must be read before it is overwritten below, otherwise old
        // and new would always match. 0 is returned when nothing is stored yet.
        oldVersionCode = b_2.b(context, "key_version_code", 0);
        // 记录新的版本号
        b_2.a(context, "key_version_code", newVersionCode);
        Logger2.log("VersionManager.checkVersionInfos() : mOldVersionCode=" + oldVersionCode + ", mNewVersionCode=" + newVersionCode);
    }

    /**
     * 检测版本更新情况 */
    public final void checkVersion(VersionUpdateListener listener) {
        Logger2.log("VersionManager.checkVersion() : mOldVersionCode=" + oldVersionCode + ", mNewVersionCode=" + newVersionCode);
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
        String versionName = d_2.c(context);
        Logger2.log("getVersionName=" + versionName);
        return versionName;
    }

}
