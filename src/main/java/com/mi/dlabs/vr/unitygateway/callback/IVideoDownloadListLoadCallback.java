/*
 * Reports a video download list load as an error string and a result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IVideoDownloadListLoadCallback {
    void videoDownloadListLoadedCompleted(String error, String result);
}
