/*
 * Public-field holder for one app's summary: package and display name, version code and name, file
 * size, icon URL, update time and remote id.
 */
package com.mi.dlabs.vr.bridgeforunity.data.json;

public class LocalAppSummaryInfoData {
    public long apkFileSize;
    public String appName;
    public String appPackageName;
    public int appVersionCode;
    public String appVersionName;
    public String iconUrl;
    public long lastUpdateTime;
    public long remoteId;
}
