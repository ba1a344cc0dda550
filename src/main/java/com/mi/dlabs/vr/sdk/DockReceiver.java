package com.mi.dlabs.vr.sdk;

/**
 * Broadcast actions sent when the headset is plugged in or unplugged.
 */
public class DockReceiver {
    public static final String HMD_CONNECT = "com.mi.dlabs.vr.ACTION_HMD_CONNECTED";
    public static final String HMD_DISCONNECT = "com.mi.dlabs.vr.ACTION_HMD_DISCONNECTED";
}
