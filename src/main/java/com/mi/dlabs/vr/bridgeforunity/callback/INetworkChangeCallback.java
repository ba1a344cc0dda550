/*
 * Reports a network change through the two boolean flags shouldNetworkUsage and
 * isVrThorNotificationShowing.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface INetworkChangeCallback {
    void networkChange(boolean shouldNetworkUsage, boolean isVrThorNotificationShowing);
}
