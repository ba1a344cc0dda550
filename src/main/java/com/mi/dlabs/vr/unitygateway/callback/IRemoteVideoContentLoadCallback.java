/*
 * Receives one completion per remote video content section, with the same sections as the remote
 * app interface plus zone list and all sources. The main menu call passes only an error string;
 * every other call also passes a result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IRemoteVideoContentLoadCallback {

    void remoteVideoMainMenuLoadedComplete(String error);

    void remoteVideoMoreListLoadedComplete(String error, String result);

    void remoteVideoPaidStatusListLoadedComplete(String error, String result);

    void remoteVideoCategoryModuleLoadedComplete(String error, String result);

    void remoteVideoTopicForSubclassLoadedComplete(String error, String result);

    void remoteVideoTopicLoadedComplete(String error, String result);

    void remoteVideoTopListLoadedComplete(String error, String result);

    void remoteVideoZoneListLoadedComplete(String error, String result);

    void remoteVideoAllSourcesLoadedComplete(String error, String result);
}
