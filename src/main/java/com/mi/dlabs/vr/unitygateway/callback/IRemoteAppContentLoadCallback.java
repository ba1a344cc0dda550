/*
 * Receives one completion per remote app content section. The main menu call passes only an error
 * string, while the more list, paid status, category module, topic and top list calls also pass a
 * result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IRemoteAppContentLoadCallback {
    void remoteAppMainMenuLoadedComplete(String error);

    void remoteAppMoreListLoadedComplete(String error, String result);

    void remoteAppPaidStatusListLoadedComplete(String error, String result);

    void remoteAppCategoryModuleLoadedComplete(String error, String result);

    void remoteAppTopicForSubclassLoadedComplete(String error, String result);

    void remoteAppTopicLoadedComplete(String error, String result);

    void remoteAppTopListLoadedComplete(String error, String result);
}
