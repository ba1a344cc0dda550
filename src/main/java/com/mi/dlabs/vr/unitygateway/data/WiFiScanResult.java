/*
 * Holds one Wi-Fi scan entry: SSID, signal level, and lock, connection, saved and EAP flags.
 */
package com.mi.dlabs.vr.unitygateway.data;

public class WiFiScanResult {
    public String SSID;
    public int level; //信号质量
    public boolean isLocked; //是否加密
    public boolean isConnected;
    public boolean isSaved; //是否已保存
    public boolean isEAP;
}
