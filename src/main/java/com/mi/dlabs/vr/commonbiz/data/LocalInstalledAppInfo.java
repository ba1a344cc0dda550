/*
 * Plain serializable record of one installed app: name, package, icon, update time, version and
 * APK size.
 */
package com.mi.dlabs.vr.commonbiz.data;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 本地已安装的 APP 信息
 */
public class LocalInstalledAppInfo implements Serializable {

    /**
     * APP名称
     */
    public String appName;

    /**
     * APP package name
     */
    public String appPackageName;

    /**
     * Transient, so a deserialized copy has a null icon.
     */
    public transient Drawable appIcon;


    public long lastUpdateTime;

    public String appVersionName;

    public int appVersionCode;
    public long apkFileSize;

}
