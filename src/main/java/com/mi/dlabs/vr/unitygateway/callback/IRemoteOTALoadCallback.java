/*
 * Reports an OTA check with a success flag and a result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IRemoteOTALoadCallback {
    void remoteOTACheckComplete(boolean check_success, String result);
}
