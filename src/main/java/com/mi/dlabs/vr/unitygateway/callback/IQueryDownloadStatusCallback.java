/*
 * Reports a download status query as an error string and a result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IQueryDownloadStatusCallback {
    void queryDownloadStatusCompleted(String error, String result);
}
