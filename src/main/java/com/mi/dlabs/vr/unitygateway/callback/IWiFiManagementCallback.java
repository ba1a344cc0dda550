/*
 * Reports Wi-Fi management outcomes: enable and disable success flags with a package name, scanned
 * SSIDs as one string, messages for connect, forget and EAP connect, and whether the network
 * reaches the internet.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IWiFiManagementCallback {
    void onWiFiEnabled(String packageName, boolean isSuccessfully);

    void onWiFiDisabled(String packageName, boolean isSuccessfully);

    void onWiFiSsidScaned(String packageName, String ssids);

    void onWiFiSsidConnected(String message, String packageName);

    void onWiFiSsidForgot(String message, boolean networkisconnected);

    void onWiFiConnectedToInternet(String message, boolean isReachableInternet);

    void onWiFiEAPConnected(String message, String packageName);
}
