/*
 * Static constants shared by the thor module: logging tags and paths, intent keys and actions, a
 * download-manager authority, directories built under AppConfig.ROOT_DIR, and retry timing.
 */
package com.mi.dlabs.vr.thor.constants;

import com.mi.dlabs.vr.commonbiz.config.AppConfig;

import java.util.concurrent.TimeUnit;

/**
 * @Description 常用常量
 */
public class ThorConstants {

    public static final String TAG = "THOR";

    public static final String INTERNAL_NAME = "thor";

    public static final String EXTRA_IS_INIT_PROCESS = "EXTRA_IS_INIT_PROCESS";

    public static final String DOWNLOAD_MANAGER_AUTHORITY = "com.mi.dlabs.downloads.THOR";

    public static final String LOG_PATH = "/MIVR/thor/logs/";

    public static final int RETRY_TIMES = 30;

    /**
     * One second in milliseconds (1000); combined with RETRY_TIMES of 30, the attempts span about
     * 30 seconds.
     */
    public static final long RETRY_TIME_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    public static final float COMMON_LARGE_IMAGE_ASPECT_RATIOS = 1.778f;

    public static final String LOCAL_VERIFY_APP_DIR = AppConfig.ROOT_DIR + "/thor/verifyapp";

    public static final String LOCAL_UPGRADE_DIR = AppConfig.ROOT_DIR + "/thor/upgrade";

    public static final String MIVR_ROUTE_PREFIX = "mivr://";


    public static final String INTENT_ACTION_THOR_VR_UNITY_DATA = "com.mi.dlabs.vr.thor.intent.action.VR_UNITY_DATA";
}
