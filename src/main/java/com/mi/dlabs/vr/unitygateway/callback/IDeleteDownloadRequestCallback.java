/*
 * Reports a download request deletion with a message and the request IDs it concerns.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IDeleteDownloadRequestCallback {
    void deleteDownloadRequestResult(String message, long[] requestIds);
}
