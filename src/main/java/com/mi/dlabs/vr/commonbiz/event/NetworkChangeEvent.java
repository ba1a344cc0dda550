/*
 * Event reporting whether the network is connected and whether the connection is Wi-Fi.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class NetworkChangeEvent {
    public boolean isConnected;
    public boolean isWifi;

    public NetworkChangeEvent(boolean isConnected, boolean isWifi) {
        this.isConnected = isConnected;
        this.isWifi = isWifi;
    }
}
