/*
 * Reports an app upgrade download list load as an error string and a result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IAppUpgradeDownloadListLoadCallback {
    void appUpgradeDownloadListLoadedCompleted(String error, String result);
}
