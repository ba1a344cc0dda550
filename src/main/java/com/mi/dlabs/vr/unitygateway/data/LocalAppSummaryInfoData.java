package com.mi.dlabs.vr.unitygateway.data;

/**
 * Summary of an installed app, linked by remoteId to its remote entry. All fields are public and
 * are not checked here.
 */
public class LocalAppSummaryInfoData {
    /** 对应的远端应用ID */
    public long remoteId;
    /** 应用名称 */
    public String appName;
    /** 应用包名 */
    public String appPackageName;
    /** 应用版本号 */
    public int appVersionCode;
    /** 应用版本名称 */
    public String appVersionName;
    /** 安装包文件字节数 */
    public long apkFileSize;
    /** 上次更新时间 */
    public long lastUpdateTime;
    /** 图标 */
    public String iconUrl;
    /** Logo */
    public String logoUrl;
    /** 背景 */
    public String backgroundUrl;
}
