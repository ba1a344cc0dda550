/*
 * Reports one changed local video by its ID, and a completed local video load as a single string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface ILocalVideoLoadCallback {
    void localVideoInfoChanged(String localVideoId);

    void localVideoLoadCompleted(String localVideo);
}
