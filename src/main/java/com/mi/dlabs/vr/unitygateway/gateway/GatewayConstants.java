/*
 * Integer codes grouped by prefix: content types starting at -1 for undefined, source types, and
 * download results matching those listed for downloadAppResult. Interface fields are implicitly
 * public static final, so any code can reference them directly.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

public interface GatewayConstants {
    int CONTENT_TYPE_UNDEFINED = -1;
    int CONTENT_TYPE_MAIN_TAB = 0;
    int CONTENT_TYPE_BANNER = 1;
    int CONTENT_TYPE_AGGREGATION = 2;
    int CONTENT_TYPE_ZONE = 3;
    int CONTENT_TYPE_CONTENT_CATEGORY = 4;
    int CONTENT_TYPE_RESOURCE = 5;
    int CONTENT_TYPE_RESOURCE_VIDEO = 6;
    int CONTENT_TYPE_RESOURCE_APP = 7;
    int CONTENT_TYPE_ENTRY_ICON = 8;
    int CONTENT_TYPE_ALL_ZONE = 9;
    int CONTENT_TYPE_ALL_CATEGORIES = 10;
    int CONTENT_TYPE_SPECIAL_TOPIC = 11;


    int SOURCE_TYPE_VIDEO = 0;
    int SOURCE_TYPE_APP = 1;
    int SOURCE_TYPE_DESKTOP = 2;

    /**
     * 下载App的各种结果
     */
    int DOWNLOAD_RESULT_SUCCEED = 0;
    int DOWNLOAD_RESULT_GET_DOWNLOAD_URL_ERROR = 1;
    int DOWNLOAD_RESULT_INSERT_DB_ERROR = 2;
    int DOWNLOAD_RESULT_INSUFFICIENT_SPACE = 3;
}
