/*
 * Reports stream URL loads for a remote video ID with an error description, the current and
 * previous URLs through separate methods.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IStreamUrlLoadCallback {

    public void streamUrlLoadedCompleted(String streamUrl, long remoteVideoId, String errorDescription);

    public void prevStreamUrlLoadedCompleted(String streamUrl, long remoteVideoId, String errorDescription);
}
