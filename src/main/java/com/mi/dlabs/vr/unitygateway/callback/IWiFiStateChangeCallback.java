/*
 * Reports Wi-Fi being switched on or off as a single flag.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IWiFiStateChangeCallback {
    void onWiFiStateChange(boolean on);
}
