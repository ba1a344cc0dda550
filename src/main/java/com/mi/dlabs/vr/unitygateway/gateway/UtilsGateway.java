/*
 * Exposes static helpers that a caller outside this module can reach for app launch, account
 * state, device model, logging, OTA updates, notifications and feedback upload. Most methods pass
 * straight through to singletons such as AppComponentHolder, AppHelper and OtaManager, and the
 * class keeps no state of its own. Four methods read one row from a system content provider under
 * the same state authority, each from a different path. checkOTAStatus chains three of those reads
 * on an I/O thread before asking GrayUpgradeChecker whether an upgrade is available. sendFeedback
 * also runs its blocking work on an I/O thread and reports the result through a callback.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.ota.OtaManager;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;
import com.mi.dlabs.vr.commonbiz.grayupgrade.GrayUpgradeChecker;
import com.mi.dlabs.vr.commonbiz.log.LogUploader;
import com.mi.dlabs.vr.unitygateway.R;
import com.mi.dlabs.vr.unitygateway.callback.IRemoteOTALoadCallback;
import com.mi.dlabs.vr.unitygateway.callback.ISendFeedbackCallback;

import java.io.File;

public class UtilsGateway {
    /**
     * Ends with a space so that concatenation reads as, for example, "UtilsGateway getDebugInt=3".
     */
    private static final String TAG = "UtilsGateway ";

    /**
     * The launch is requested first, and then the current wall-clock time in milliseconds is
     * recorded as the package's latest use.
     */
    public static void startApp(final String packageName) {
        AppHelper.startApp(packageName, AppContextHolder.getContext());
        AppComponentHolder.getInstance().getAppSummaryInfoBiz().updateAppLatestUsedTime(packageName, System.currentTimeMillis());
    }

    public static boolean shouldKillWhenReturnLauncher(final String packageName) {
        return AppHelper.isAppAllowed(packageName);
    }

    public static boolean isAppInstalled(final String packageName) {
        return CommonUtils.isPackageInstalled(packageName, AppContextHolder.getContext());
    }

    public static boolean isLogin() {
        return AppComponentHolder.getInstance().getAccountManager().isLoggedIn();
    }

    public static boolean hasAccoutException() {
        return AppComponentHolder.getInstance().getApiManager().hasTokenRefreshFailed();
    }

    public static String getUserId() {
        return AppComponentHolder.getInstance().getAccountManager().getToken();
    }

    /**
     * A null or empty path returns false before any File is built, so new File(null) is never
     * reached.
     */
    public static boolean isFileExist(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Returns at once; the launcher starts later, on a later turn of the main loop.
     */
    public static void start2DLauncher(long delay) {
        Logger.debug("start2DLauncher");
        // Posting to the main handler makes startMainActivity run on the main thread, after the
        // given delay in milliseconds.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppHelper.startMainActivity();
            }
        }, delay);
    }

    public static boolean isSilentInstallServiceAlived() {
        return AppComponentHolder.getInstance().isLoggedIn();
    }

    /**
     * Reads the "value" column of the first row at the osVersion path. It returns "" when the
     * cursor is null, has no rows or the query throws. The finally block closes the cursor on
     * every path, including the successful return from inside the try.
     */
    public static String getRomVersionName() {
        Cursor cursor = null;
        try {
            String sProviderUri = "content://com.oculus.companion.provider.state/osVersion";
            Uri uri = Uri.parse(sProviderUri);
            cursor = AppContextHolder.getContext().getContentResolver().query(uri, null, null, null, null);
            String value = "";
            if (cursor != null) {
                // getColumnIndex gives -1 when the column is absent; any exception that getString
                // then raises ends in the catch and yields "".
                int idx = cursor.getColumnIndex("value");
                if (cursor.moveToFirst()) {
                    value = cursor.getString(idx);
                }
            }
            return value;
        } catch (Exception e) {
            Logger.error("get rom version name exception", e);

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Same query pattern as getRomVersionName, reading the updateChannel path. It falls back to ""
     * on a null cursor, no rows or any exception.
     */
    public static String getChannel() {
        Cursor cursor = null;
        try {
            String sProviderUri = "content://com.oculus.companion.provider.state/updateChannel";
            Uri uri = Uri.parse(sProviderUri);
            cursor = AppContextHolder.getContext().getContentResolver().query(uri, null, null, null, null);
            String value = "";
            if (cursor != null) {
                int idx = cursor.getColumnIndex("value");
                if (cursor.moveToFirst()) {
                    value = cursor.getString(idx);
                }
            }
            return value;
        } catch (Exception e) {
            Logger.error("UtilsGateway get channel exception", e);

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Same query pattern as getRomVersionName, reading the filterId path, with the same ""
     * fallback.
     */
    public static String getOTAFilterId() {
        Cursor cursor = null;
        try {
            String sProviderUri = "content://com.oculus.companion.provider.state/filterId";
            Uri uri = Uri.parse(sProviderUri);
            cursor = AppContextHolder.getContext().getContentResolver().query(uri, null, null, null, null);
            String value = "";
            if (cursor != null) {
                int idx = cursor.getColumnIndex("value");
                if (cursor.moveToFirst()) {
                    value = cursor.getString(idx);
                }
            }
            return value;
        } catch (Exception e) {
            Logger.error("UtilsGateway get ota filter id exception", e);

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * The three provider reads block, so they run on RxJava's io scheduler rather than on the
     * caller's thread. Any of them may pass "" to the checker when its read fails. The callback
     * runs on whichever thread checkGrayUpgrade calls its listener from, and a null callback makes
     * the result a no-op.
     */
    public static void checkOTAStatus(final IRemoteOTALoadCallback remoteOTALoadCallback) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            String romVersionName = getRomVersionName();
            String channel = getChannel();
            String filterId = getOTAFilterId();
            GrayUpgradeChecker.getInstance().checkGrayUpgrade(romVersionName, channel, filterId, (hasVersionUpdate, versionDomainNumber) -> {
                if (remoteOTALoadCallback != null) {
                    remoteOTALoadCallback.remoteOTACheckComplete(hasVersionUpdate, versionDomainNumber);
                }
            });
        });
    }

    public static int getOTAStatus() {
        return OtaManager.getInstance().getOtaStatus();
    }

    public static long getOTADownloadedSize() {
        return OtaManager.getInstance().getDownloadedSize();
    }

    public static long getOTATotalSize() {
        return OtaManager.getInstance().getTotalSize();
    }

    public static void startOTA() {
        OtaManager.getInstance().startOta();
    }

    /**
     * Makes the same OtaManager call as getOTADownloadedSize, so both return identical values.
     */
    public static long getDownloadSize() {
        return OtaManager.getInstance().getDownloadedSize();
    }

    /**
     * Makes the same OtaManager call as getOTATotalSize.
     */
    public static long getTotalPackageSize() {
        return OtaManager.getInstance().getTotalSize();
    }

    public static boolean isThor() {
        return AppHelper.isCurrentThor();
    }

    public static boolean isIronman() {
        return AppHelper.isCurrentIronman();
    }

    public static boolean isStaging() {
        return BuildEnvironment.isStagingEnabled();
    }

    /**
     * Null or empty strings are dropped rather than logged.
     */
    public static void debugLog(String log) {
        if (!TextUtils.isEmpty(log)) {
            Logger.debug(log);
        }
    }

    public static void releaseLog(String log) {
        if (!TextUtils.isEmpty(log)) {
            Logger.info(log);
        }
    }

    /**
     * Unlike the string reads, this one defaults to true when the cursor is null, has no rows or
     * the query throws. Only a positive integer counts as initialised: a stored 1 gives true,
     * while 0 or -1 gives false.
     */
    public static boolean isInit() {
        // Starts as true so that a cursor with no first row still reports initialised.
        boolean isInit = true;
        Cursor cursor = null;
        try {
            String sProviderUri = "content://com.oculus.companion.provider.state/init";
            Uri uri = Uri.parse(sProviderUri);
            cursor = AppContextHolder.getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int idx = cursor.getColumnIndex("value");
                if (cursor.moveToFirst()) {
                    int init = cursor.getInt(idx);
                    isInit = init > 0;
                    Logger.debug(TAG + "isInit=" + isInit);
                }
            }
            return isInit;
        } catch (Exception e) {
            Logger.error("UtilsGateway isInit", e);

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return true;
    }

    public static void silentInstallApp(final String packageName, String downloadUrl, final long appSize) {
        AppComponentHolder.getInstance().reportEvent(packageName, downloadUrl, appSize);
    }

    public static void silentUninstallApp(String packageName) {
        AppComponentHolder.getInstance().resetState();
    }

    /**
     * Reads the integer preference "pref_debug_int", falling back to 0 when it is unset, and logs
     * the value on every call.
     */
    public static int getDebugInt() {
        int debugInt = SettingsPreferences.getSetting(AppContextHolder.getContext(), "pref_debug_int", 0);
        Logger.debug(TAG + "getDebugInt=" + debugInt);
        return debugInt;
    }

    public static void sendBroadcastWithoutParameter(String eventName, String packageName) {
        Logger.info(TAG + " sendBroadcastWithoutParameter");
        AppHelper.sendBroadcastAsync(eventName, packageName);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread, or the constructor throws. The activity is captured
     * and used when the delay expires.
     */
    public static void showSystemNotification(Activity activity, String title, String content, long delay) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG + " showSystemNotification");
                RemoteViews remoteViews =
                        new RemoteViews(activity.getPackageName(), R.layout.default_notification);
                remoteViews.setTextViewText(R.id.title, title);
                remoteViews.setTextViewText(R.id.text, content);

                // The custom view carries the title and the text, and the builder sets only a
                // stock alert icon, a group and maximum priority.
                Notification notification = new NotificationCompat.Builder(activity)
                        .setSmallIcon(android.R.drawable.ic_dialog_alert)
                        .setGroup("unique8192")
                        .setCustomContentView(remoteViews)
                        .setPriority(Notification.PRIORITY_MAX).build();
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                // The tag "ironman" and id 8192 are fixed, so each later call replaces the
                // notification that is showing instead of adding another.
                notificationManager.notify("ironman", 8192, notification);
            }
        }, delay);
    }

    /**
     * The log upload blocks, so it runs on RxJava's io scheduler. The callback then receives the
     * success flag on that worker thread, not on the caller's thread. A null callback is skipped,
     * and the upload still happens.
     */
    public static void sendFeedback(final String from, final String name, final String contact, final boolean takeScreenShot, final ISendFeedbackCallback callback) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            boolean success = LogUploader.getInstance().uploadLogs(from, name, contact, takeScreenShot);
            if (callback != null) {
                callback.sendFeedbackCallback(success);
            }
        });
    }
}
