package com.mi.dlabs.vr.sdk;

/**
 * Passes the headset's proximity (on-head) state to the native vrcore library.
 */
public class ProximityReceiver {

    /**
     * @param state 1 when the headset is on the head, 0 when it is off
     */
    public static native void nativeProximitySensor(int state);
}
