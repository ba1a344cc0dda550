/*
 * Static helpers that let the Unity side call into the app: launching apps and the 2D launcher,
 * account and install checks, device model and OTA status queries, logging, and reading an
 * initialization flag from a content provider. Each method delegates to a shared singleton or
 * helper and keeps no state of its own.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.ota.OtaManager;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;

import java.io.File;

public class UtilsBridge {
    private static final String TAG = "UtilsBridge ";

    /**
     * Launches the package, then records the current time in milliseconds as that package's latest
     * used time.
     */
    public static void startApp(String pkgname) {
        AppHelper.startApp(pkgname, AppContextHolder.getContext());
        AppComponentHolder.getInstance().getAppSummaryInfoBiz().updateAppLatestUsedTime(pkgname, System.currentTimeMillis());
    }


    /**
     * 进入2D的时候，融合app是否需要被杀掉
     */
    public static boolean shouldKillWhenReturnLauncher(String pkgname) {
        return AppHelper.isAppAllowed(pkgname);
    }

    public static boolean isAppInstalled(String pkgname) {
        return CommonUtils.isPackageInstalled(pkgname, AppContextHolder.getContext());
    }

    /**
     * 是否已登录
     */
    public static boolean isLogin() {
        return AppComponentHolder.getInstance().getAccountManager().isLoggedIn();
    }

    /**
     * 获取用户Id
     */
    public static String getUserId() {
    	return AppComponentHolder.getInstance().getAccountManager().getToken();
    }

    /**
     * Returns false for a null or empty path instead of building a File from it.
     */
    public static boolean isFileExist(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }


    /**
     * Posts the launch to the main-thread handler after delay milliseconds, so the method returns
     * immediately from whatever thread calls it.
     */
    public static void start2DLauncher(long delay) {
        Logger.debug("start2DLauncher");
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppHelper.startMainActivity();
            }
        }, delay);
    }

    public static boolean isSilentInstallServiceAlived() {
        boolean ret = AppComponentHolder.getInstance().isLoggedIn();

        return ret;
    }

    public static int getOTAStatus() {
        return OtaManager.getInstance().getOtaStatus();
    }

    public static boolean isThor() {
        return AppHelper.isCurrentThor();
    }

    public static boolean isIronman() {
        return AppHelper.isCurrentIronman();
    }

    /**
     * Null or empty messages are dropped. debugLog writes at debug level, and releaseLog below
     * writes at info level.
     */
    public static void debugLog(String s) {
        if (!TextUtils.isEmpty(s)) {
            Logger.debug(s);
        }
    }

    public static void releaseLog(String s) {
        if (!TextUtils.isEmpty(s)) {
            Logger.info(s);
        }
    }

    /**
     * Reads the value column of the first row from the init content URI and returns true only when
     * that row exists and its value is positive. An exception, a null cursor or an empty result
     * gives false, and the cursor is closed whenever it was opened.
     */
    public static boolean isInit() {
        Cursor cursor = null;
        boolean result = false;
        try {
            Uri uri = Uri.parse("content://com.oculus.companion.provider.state/init");
            cursor = AppContextHolder.getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("value");
                result = cursor.moveToFirst() && cursor.getInt(columnIndex) > 0;
            }
        } catch (Exception e) {
            Logger.error(TAG + "isInit", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return result;
    }

    /**
     * Always returns 0 and logs that value at info level.
     */
    public static int getDebugInt() {
        int s = 0;
        Logger.info(TAG + "getDebugInt=" + s);
        return s;
    }

}
