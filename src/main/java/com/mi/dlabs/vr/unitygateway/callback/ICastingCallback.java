/*
 * Reports the casting service's connection state, and devices found or removed, each given by
 * name, address and vendor.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface ICastingCallback {
    void onServiceConnected(boolean connected);
    void onDeviceFound(String name, String address, String vendor);
    void onDeviceRemoved(String name, String address, String vendor);
}
