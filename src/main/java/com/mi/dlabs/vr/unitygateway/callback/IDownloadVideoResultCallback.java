package com.mi.dlabs.vr.unitygateway.callback;

/**
 * The video counterpart of IDownloadAppResultCallback, keyed by a string video ID.
 */
public interface IDownloadVideoResultCallback {
    /**
     * 下载视频结果回调
     *
     * @param error    请求时发生的错误信息
     * @param videoId  视频ID
     * @param result   下载结果
     */
    void downloadVideoResult(String error, String videoId, int result);
}
