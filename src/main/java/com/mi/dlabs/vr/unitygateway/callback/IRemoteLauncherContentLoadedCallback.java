/*
 * Receives the remote launcher's main menu, multi-entry, gift list and special topic loads, each
 * as a single result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IRemoteLauncherContentLoadedCallback {
    void remoteLauncherMainMenuLoadedComplete(String resultJson);

    void remoteLauncherMultiEntryLoadedComplete(String resultJson);

    void remoteLauncherGiftListLoadedComplete(String resultJson);

    void remoteLauncherSpecialTopicLoadedComplete(String resultJson);
}
