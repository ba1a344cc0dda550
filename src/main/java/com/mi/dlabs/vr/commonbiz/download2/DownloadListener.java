package com.mi.dlabs.vr.commonbiz.download2;

public interface DownloadListener {

    void onCanceled();

    void onCompleted(String path);

    void onDownloaded(long downloaded, long total);

    void onFailed();
}
