/*
 * Receives the loaded app download list string and a message.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IAppDownloadListLoadCallback {

    void appDownloadListLoadedCompleted(String unityDownloadList, String message);
}
