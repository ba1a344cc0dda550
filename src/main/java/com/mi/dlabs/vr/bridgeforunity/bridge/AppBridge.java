/*
 * Answers questions about an app package by name: whether its APK file exists, whether it is
 * mid-install, and which integer status code fits it. getAppPackageStatus runs
 * queryAppPackageStatus on the IO pool and posts the code as an AppPackageStatusEvent on the
 * default EventBus, so callers get the answer through the bus and not as a return value. The
 * status combines install state, installed version, the APK file at AppHelper.getApkPath, and
 * download or upgrade status from the download request logic.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.event.AppPackageStatusEvent;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AppBridge {

    public static boolean checkAppApkFileIsExisted(String packageName) {
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            String apkPath = AppHelper.getApkPath(packageName);
            result = UtilsBridge.isFileExist(apkPath);
        }
        return result;
    }

    /**
     * An app counts as installing when it is not installed yet but its APK file is already on
     * disk; an empty name gives false.
     */
    public static boolean isInstalling(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        return !UtilsBridge.isAppInstalled(packageName) && new File(
                AppHelper.getApkPath(packageName)).exists();
    }

    public static void getAppPackageStatus(final String packageName, final int versionCode,
            final boolean needPay) {
        // The query can block on download state and on a blocking stream read, so it runs off the
        // caller's thread and the result arrives later on the bus.
        ThreadPools.submitIo(new Runnable() {

            @Override
            public void run() {
                EventBus.getDefault().post(
                        new AppPackageStatusEvent(packageName, queryAppPackageStatus(packageName,
                                versionCode, needPay)));
            }
        });
    }

    // Returns the numeric package status code posted in AppPackageStatusEvent
    static int queryAppPackageStatus(String packageName, int versionCode, boolean needPay) {
        // Stays 0 when the name is null or empty.
        int result = 0;
        if (!TextUtils.isEmpty(packageName)) {
            // needPay is checked before anything else, so a paid package gives 10 even when it is
            // installed.
            if (needPay) {
                result = 10;
            } else if (isAppLocalInstalled(packageName)) {
                LocalInstalledAppInfo appInfo = AppHelper.getVrAppInfo(packageName);
                // Only an installed version below versionCode looks at upgrade downloads; an equal
                // or higher version, or no app info, gives 3. Example: installed 5, requested 6,
                // upgrade status 4 gives 8.
                if (appInfo != null && appInfo.appVersionCode < versionCode) {
                    int upgradeStatus = AppComponentHolder
                            .getInstance().getDownloadRequestBiz()
                            .getAppUpgradeDownloadStatus(packageName);
                    // Upgrade status mapping: negative gives 4, 4 gives 8, 1 or 2 gives 7, and any
                    // other value gives 4.
                    if (upgradeStatus < 0) {
                        result = 4;
                    } else if (upgradeStatus == 4) {
                        result = 8;
                    } else if (upgradeStatus == 1
                            || upgradeStatus == 2) {
                        result = 7;
                    } else {
                        result = 4;
                    }
                } else {
                    result = 3;
                }
            } else if (new File(AppHelper.getApkPath(packageName)).exists()) {
                DownloadRequest downloadRequest = DownloadRequestBiz
                        .getLatestDownloadRequestForPackageName(packageName);
                if (downloadRequest != null) {
                    if (downloadRequest.isPackageInstallFailed()) {
                        result = 11;
                    } else {
                        result = 1;
                    }
                } else {
                    result = 0;
                }
            } else {
                int status = AppComponentHolder.getInstance()
                        .getDownloadRequestBiz().getAppDownloadStatus(packageName);

                // Same shape as the upgrade mapping: negative gives 0, 4 gives 6, 1 or 2 gives 5,
                // and any other value gives 0.
                if (status < 0) {
                    result = 0;
                } else if (status == 4) {
                    result = 6;
                } else if (status == 1
                        || status == 2) {
                    result = 5;
                } else {
                    result = 0;
                }
            }
            Logger.info("queryAppPackageStatus, packageName=" + packageName + ", versionCode="
                    + versionCode + ", status=" + result);
        } else {
            Logger.info("queryAppPackageStatus, packageName is null or empty");
        }
        return result;
    }

    private static boolean isAppLocalInstalled(String packageName) {
        boolean isInstalled = false;
        // When AppHelper.isCurrentIronman() is true, the system install state alone decides;
        // otherwise the package must also have a checked-info record.
        if (AppHelper.isCurrentIronman()) {
            isInstalled = UtilsBridge.isAppInstalled(packageName);
        } else {
            isInstalled = UtilsBridge.isAppInstalled(packageName)
                    && isExistLocalInstalledAppCheckedInfo(packageName);
        }
        return isInstalled;
    }

    private static boolean isExistLocalInstalledAppCheckedInfo(String packageName) {
        // blockingFirst waits on the calling thread for the first value of the stream, so calling
        // this on the main thread would block it.
        return AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoManager()
                .isExistLocalInstalledAppCheckedInfo(packageName).blockingFirst();
    }

}
