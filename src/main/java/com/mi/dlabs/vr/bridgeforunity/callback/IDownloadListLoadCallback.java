/*
 * Callbacks for download work. Loaded download lists and detail info arrive as JSON strings tagged
 * with a callback name, and start results arrive as strings. Later status changes and deletions
 * are keyed by remoteId.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface IDownloadListLoadCallback {
    void appDownloadListLoadedCompleted(String callbackName, String appDownloadListJson);
    void appUpgradeDownloadListLoadedCompleted(String callbackName, String appUpgradeDownloadListJson);
    void videoDownloadListLoadedCompleted(String callbackName, String videoDownloadListJson);

    void downloadVideoResult(String downloadVideoStartResult, String downloadVideoResultDataJson, String downloadTips);
    void downloadAppResult(String downloadAppStartResult, String downloadTips, String callbackName);

    void downloadStatusChanged(String remoteId, int downloadStatus);
    void downloadRequestDeleted(String remoteId);

    void queryDownloadDetailInfoCompleted(String downloadDetailInfoJson, String callbackName);
}
