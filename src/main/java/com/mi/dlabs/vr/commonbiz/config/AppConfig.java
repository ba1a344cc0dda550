package com.mi.dlabs.vr.commonbiz.config;

import android.os.Environment;

import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;

/**
 * App 配置信息
 */
public final class AppConfig {

    public static final String[] VIEW_TYPE_NAMES = {
            "NONE",
            "V1C",
            "V1",
            "V1O",
    };

    /**
     * Resolved once when the class loads, from the external storage root.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/MIVR";
    public static final String VIDEO_DIR = ROOT_DIR + "/video";
    public static final String APK_DIR = ROOT_DIR + "/apk";
    public static final String TEMP_DIR = ROOT_DIR + "/temp";

    // Unity 图片缓存目录
    public static final String UNITY_IMG_CACHE_DIR = ROOT_DIR + "/unity_img_cache";
    /**
     * The setting (a system property, host:port) that points the app's outside hosts at another
     * server, such as the API stand-in of a run on this machine; unset, the given hosts stay.
     */
    public static final String HOST_SETTING = "vr.api.host";

    /** The URL with its scheme and host replaced by http and the host setting, when that is set. */
    public static String pointed(String url) {
        String host = System.getProperty(HOST_SETTING, "");
        return host.isEmpty() || url == null ? url : url.replaceFirst("^[A-Za-z]+://[^/]*", "http://" + host);
    }

    /**
     * Staging is checked once at class load; later changes do not switch the host.
     */
    private static String serverHost = System.getProperty(HOST_SETTING, BuildEnvironment.isStagingEnabled() ? "api.staging.vrservice.example" : "api.vrservice.example");
    public static final String HTTP_API_BASE = String.format("http://%s", serverHost);
    public static final String HTTPS_API_BASE = pointed(String.format("https://%s", serverHost));

    // 服务端分配的应用 id (占位值)
    public static final long APP_ID = 0L;
    /**
     * Unlike HTTP_API_BASE, this base ends with a slash.
     */
    public static final String API_BASE_URL = pointed(BuildEnvironment.isStagingEnabled() ? "http://api-staging.vrbackend.example/" : "http://api.vrservice.example/");




    public static final int[] SUPPORTED_VERSIONS = {
            1,
    };

}
