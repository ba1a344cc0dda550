/*
 * Reports a download detail info query as an error string and a result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IQueryDownloadDetailInfoCallback {
    void queryDownloadDetailInfoCompleted(String error, String result);
}
