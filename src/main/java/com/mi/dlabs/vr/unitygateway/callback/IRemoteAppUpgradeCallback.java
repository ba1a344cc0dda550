/*
 * Reports a remote app upgrade load as a single result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IRemoteAppUpgradeCallback {
    void onRemoteAppUpgradeLoadComplete(String result);
}
