/*
 * Callbacks for a download: byte progress, completion with a file path, cancellation or failure.
 */
package com.mi.dlabs.vr.commonbiz.download;

public interface DownloadListener {

    void onCanceled();

    void onCompleted(String path);

    void onDownloaded(long downloaded, long total);

    void onFailed();
}
