/*
 * Reports download status changes with an int status, and deleted download requests, each with a
 * message.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IDownloadListChangedCallback {
    void downloadStatusChanged(String message, int status);
    void downloadRequestDeleted(String message);
}
