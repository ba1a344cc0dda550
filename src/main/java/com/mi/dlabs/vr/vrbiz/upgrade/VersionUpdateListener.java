package com.mi.dlabs.vr.vrbiz.upgrade;

/**
 * <p>
 * Name 版本号更新监听器
 * </p>
 */
public interface VersionUpdateListener {

    /**
     * 当版本更新时被调用
     * @param oldVersionCode 旧版本号
     * @param newVersionCode 新版本号
     */
    void onVersionUpdate(int oldVersionCode, int newVersionCode);

}
