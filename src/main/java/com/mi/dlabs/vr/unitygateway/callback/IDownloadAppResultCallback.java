package com.mi.dlabs.vr.unitygateway.callback;

/**
 * result holds one of the DOWNLOAD_RESULT_ constants in GatewayConstants, where 0 means success;
 * error carries the request's failure text.
 */
public interface IDownloadAppResultCallback {
    /**
     * 下载App结果回调
     *
     * @param error     请求时发生的错误信息
     * @param appPackageName          应用包名
     * @param result    下载结果 {@link com.mi.dlabs.vr.unitygateway.gateway.GatewayConstants#DOWNLOAD_RESULT_SUCCEED}、
     *                  {@link com.mi.dlabs.vr.unitygateway.gateway.GatewayConstants#DOWNLOAD_RESULT_GET_DOWNLOAD_URL_ERROR}、
     *                  {@link com.mi.dlabs.vr.unitygateway.gateway.GatewayConstants#DOWNLOAD_RESULT_INSERT_DB_ERROR}、
     *                  {@link com.mi.dlabs.vr.unitygateway.gateway.GatewayConstants#DOWNLOAD_RESULT_INSUFFICIENT_SPACE}
     */
    void downloadAppResult(String error, String appPackageName, int result);
}
