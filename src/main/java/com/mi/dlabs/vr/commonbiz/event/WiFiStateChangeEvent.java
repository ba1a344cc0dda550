package com.mi.dlabs.vr.commonbiz.event;

/**
 * Carries only the connection flag, without any separate wifi detail.
 */
public class WiFiStateChangeEvent {
    public boolean isConnected;

    public WiFiStateChangeEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
